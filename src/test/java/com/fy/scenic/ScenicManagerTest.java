/*
 * End-to-end screen tests of the scenic manager, run against the stub server with real activities.
 * Each test signs in the seeded user for store 1, starts a screen, and drives it with taps, typed
 * text, picker and crop results and editor round trips. It then checks both the screen and the
 * rows the stub server's db holds. Every action is followed by a wait for its visible outcome,
 * because answers arrive on network threads while the main looper is only advanced by the
 * ScreenTest helpers. The tests rely on the seeded data for store 1: three album photos, two
 * videos, and filled info and price records.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.fy.scenic.product.NewEditorActivity;
import com.fy.scenic.scenicmanager.ScenicAlbumFragment;
import com.fy.scenic.scenicmanager.ScenicBaseInfoActivity;
import com.fy.scenic.scenicmanager.ScenicManagerActivity;
import com.fy.scenic.scenicmanager.ScenicPriceInfoActivity;
import com.fy.scenic.scenicmanager.ScenicVideoFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The scenic manager: its four tabs, the info and price editors, photos and videos (J09–J15). */
public class ScenicManagerTest extends ScreenTest {

    /**
     * Tab positions in the SlidingTabLayout, in the order openTab passes them to getTitleView.
     */
    private static final int INFO = 0, PRICE = 1, PHOTOS = 2, VIDEOS = 3;

    @Test
    public void homeTileOpensTheFourTabsWithTheStoresData() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // Waiting for the store name proves the home request has answered before the tile is
        // tapped.
        waitFor(() -> "云途示例景区".equals(text(main, R.id.tvName_homeFm)));
        click(main, R.id.layout_manager1_homeFm);
        ScenicManagerActivity scenic = next(main, ScenicManagerActivity.class);

        // The info tab is the one shown on opening, so its status line is checked without
        // switching tabs.
        waitFor(() -> "已填写".equals(text(scenic, R.id.tvContent_scenicInfoFm)));
        assertEquals("云途示例景区", text(scenic, R.id.tvName_scenicInfoFm));
        assertEquals(View.VISIBLE, scenic.findViewById(R.id.layoutEdit_scenicInfoFm).getVisibility());
        openTab(scenic, PRICE);
        waitFor(() -> "已填写".equals(text(scenic, R.id.tvContent_scenicPriceFm)));
        // The add icon in the title bar is invisible on the price tab and visible on the photos
        // tab, so the header follows the current tab.
        assertEquals(View.INVISIBLE, scenic.findViewById(R.id.img_add_scenicManagerAt).getVisibility());

        openTab(scenic, PHOTOS);
        assertEquals("景区照片", text(scenic, R.id.tv_title_scenicManagerAt));
        assertEquals(View.VISIBLE, scenic.findViewById(R.id.img_add_scenicManagerAt).getVisibility());
        // Three seeded photos here and two seeded videos below; the counts must match exactly.
        waitForTabRows(scenic, ScenicAlbumFragment.class, 3);
        openTab(scenic, VIDEOS);
        waitForTabRows(scenic, ScenicVideoFragment.class, 2);
    }

    @Test
    public void baseInfoEditorSavesIntroductionTrafficAndFacilities() {
        signIn();
        // Empties the seeded introduction before the screen starts, which the wait for the
        // unfilled status below relies on.
        JsonObject seeded = server.db().table("scenicInfos").first("storeId", 1);
        seeded.addProperty("introduce", "");
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        waitFor(() -> "未填写".equals(text(scenic, R.id.tvContent_scenicInfoFm)));
        click(scenic, R.id.fab_scenicInfoFm);
        ScenicBaseInfoActivity info = next(scenic, ScenicBaseInfoActivity.class);
        // Waiting for the editor's own load to answer before editing keeps a late answer from
        // landing after the edits.
        waitFor(() -> "已填写".equals(text(info, R.id.tvTrafficInfo_scenicBaseInfoAt)));

        edit(info, R.id.tvIntroduce_scenicBaseInfoAt, "<p>山海之间的古村</p>");
        edit(info, R.id.tvTrafficInfo_scenicBaseInfoAt, "<p>公交3路直达</p>");
        // After the rich-text editor returns, the field shows only a filled status, not the html.
        assertEquals("已填写", text(info, R.id.tvIntroduce_scenicBaseInfoAt));
        // Taps toggle facilities. If row p holds facility id p+1, positions 1, 3 and 8 turn ids 2
        // and 9 off and id 4 on, so the seeded 1,2,3,5,7,9 becomes the 1,3,4,5,7 asserted below.
        RecyclerView facilities = waitForRows(info, R.id.rv_facility_scenicBaseInfoAt, 15);
        for (int position : new int[]{1, 3, 8}) {
            click(row(facilities, position).findViewById(R.id.tvName_scenicFacility_item_show));
        }
        click(info, R.id.tv_save_scenicBaseInfoAt);
        // The success dialog must be confirmed before the editor finishes; isFinishing is checked
        // only after the tap.
        assertTrue(dialogMessage().contains("景区信息编辑成功"));
        answerDialog(R.id.tvYes_myDialog);
        assertTrue(info.isFinishing());

        JsonObject saved = server.db().table("scenicInfos").first("storeId", 1);
        assertEquals("<p>山海之间的古村</p>", saved.get("introduce").getAsString());
        assertEquals("<p>公交3路直达</p>", saved.get("traffic").getAsString());
        assertEquals("1,3,4,5,7", saved.get("facilities").getAsString()); // seeded 1,2,3,5,7,9
        // A fresh manager screen must load the saved record and show it as filled.
        ScenicManagerActivity again = start(ScenicManagerActivity.class);
        waitFor(() -> "已填写".equals(text(again, R.id.tvContent_scenicInfoFm)));
    }

    @Test
    public void priceEditorSavesTimesPoliciesPictureAndNotes() throws Exception {
        signIn();
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        openTab(scenic, PRICE);
        // The edit layout becomes visible only once the price record has loaded.
        waitFor(() -> scenic.findViewById(R.id.layoutEdit_scenicPriceFm).getVisibility() == View.VISIBLE);
        click(scenic, R.id.layoutEdit_scenicPriceFm);
        ScenicPriceInfoActivity price = next(scenic, ScenicPriceInfoActivity.class);

        // Saving with every field empty must be refused, and the year-long opening time is the
        // first field reported.
        click(price, R.id.tvSave_scenicPriceInfoAt);
        waitForToast("请输入全年营业时间段");
        type(price, R.id.edt_yearTime_scenicPriceInfoAt, "3月-11月");
        type(price, R.id.edt_weekTime_scenicPriceInfoAt, "周一至周日");
        type(price, R.id.edt_dayTime_scenicPriceInfoAt, "08:00-17:30");
        type(price, R.id.edt_tourDay_scenicPriceInfoAt, "3小时");
        type(price, R.id.edt_remark_scenicPriceInfoAt, "雨天照常开放");
        // The list starts with one policy row, and each tap on the add layout appends one;
        // policy() waits for position + 1 rows before filling.
        policy(price, 0, "儿童", "1.2米以下", "免票");
        click(price, R.id.layoutAdd_scenicPriceInfoAt);
        policy(price, 1, "学生", "凭学生证", "半价");
        click(price, R.id.layoutAdd_scenicPriceInfoAt);
        policy(price, 2, "老人", "65岁以上", "免票");
        // Deletes the middle row, the student policy, leaving child then elderly; this is why the
        // saved list has 儿童 first and 65岁以上 second.
        click(row(waitForRows(price, R.id.rv_scenicPriceInfoAt, 3), 1).findViewById(R.id.imgDel_item_scenic_price_info_item));
        waitForRows(price, R.id.rv_scenicPriceInfoAt, 2);

        // Picking the picture starts an upload behind a busy dialog. Once it closes, the newest
        // files row holds the url the save must send as priceImage.
        click(price, R.id.imgPrice_scenicPriceInfoAt);
        answerPicker(price, photo("prices.png"));
        Dialog busy = latestDialog();
        waitFor(() -> !busy.isShowing());
        String pictureUrl = server.db().table("files").last(f -> true).get("url").getAsString();
        edit(price, R.id.tvOrderInfo_scenicPriceInfoAt, "<p>请提前一天预约</p>");
        click(price, R.id.tvSave_scenicPriceInfoAt);
        assertTrue(dialogMessage().contains("景区购票须知信息编辑成功"));
        answerDialog(R.id.tvYes_myDialog);
        assertTrue(price.isFinishing());

        JsonObject saved = server.db().table("scenicPriceInfos").first("storeId", 1);
        assertEquals("3月-11月", saved.get("yearOpenTime").getAsString());
        assertEquals("周一至周日", saved.get("weekOpenTime").getAsString());
        assertEquals("08:00-17:30", saved.get("dayOpenTime").getAsString());
        assertEquals("3小时", saved.get("playTimes").getAsString());
        assertEquals("雨天照常开放", saved.get("remark").getAsString());
        assertEquals(pictureUrl, saved.get("priceImage").getAsString());
        assertEquals("<p>请提前一天预约</p>", saved.get("bookDetails").getAsString());
        JsonArray policies = saved.getAsJsonArray("scenicPolicyList");
        assertEquals(2, policies.size());
        assertEquals("儿童", policies.get(0).getAsJsonObject().get("users").getAsString());
        assertEquals("65岁以上", policies.get(1).getAsJsonObject().get("limits").getAsString());
    }

    @Test
    public void photoIsCroppedToSixteenByNineUploadedAndListed() throws Exception {
        signIn();
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        openTab(scenic, PHOTOS);
        waitForTabRows(scenic, ScenicAlbumFragment.class, 3);
        // Add on the photos tab opens the system picker, then a crop of the picked file.
        // answerCrop runs it and returns its output.
        click(scenic, R.id.img_add_scenicManagerAt);
        answerPicker(scenic, photo("gate.png"));
        answerCrop(scenic);
        waitForToast("上传成功");
        waitForTabRows(scenic, ScenicAlbumFragment.class, 4);

        List<JsonObject> pictures = server.db().table("albumPictures").where("storeId", 1);
        assertEquals(4, pictures.size());
        // The fourth row for the store is the new upload, after the three seeded ones.
        BufferedImage uploaded = download(pictures.get(3).get("pictureUrl").getAsString());
        // The picked photo is 320×200, a ratio of 1.6, while 16:9 is about 1.778. An uncropped
        // upload would miss by about 0.18, far outside the 0.02 tolerance.
        assertEquals(16 / 9.0, uploaded.getWidth() / (double) uploaded.getHeight(), 0.02);
    }

    @Test
    public void longPressedPhotoIsDeletedAfterConfirming() {
        signIn();
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        openTab(scenic, PHOTOS);
        RecyclerView album = waitForTabRows(scenic, ScenicAlbumFragment.class, 3);
        // Photos are long-pressed on their image view; videos, below, are long-pressed on the
        // whole row.
        row(album, 0).findViewById(R.id.img_scenic_album_show_item).performLongClick();
        assertEquals("是否删除此照片", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);

        // The list must shrink to two rows before the db is checked, so the delete request has
        // answered.
        waitForTabRows(scenic, ScenicAlbumFragment.class, 2);
        assertNull(server.db().table("albumPictures").byId(3)); // the newest, shown first
        assertEquals(2, server.db().table("albumPictures").where("storeId", 1).size());
    }

    @Test
    public void videoUploadsWithItsFrameAndOversizedOnesAreRefused() throws Exception {
        signIn();
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        openTab(scenic, VIDEOS);
        waitForTabRows(scenic, ScenicVideoFragment.class, 2);

        // 15 MiB plus one byte is 15,728,641 bytes. This file has no registered frame either, yet
        // the size toast shows, so the size check comes before frame extraction.
        File big = new File(context().getCacheDir(), "long.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(15L * 1024 * 1024 + 1);
        }
        click(scenic, R.id.img_add_scenicManagerAt);
        answerPicker(scenic, big);
        waitForToast("视频 存储过大无法上传");

        // Unlike the empty file above, this clip has a registered 640×360 frame, so a cover can be
        // taken.
        File clip = video("walk.mp4", Color.rgb(40, 160, 90));
        click(scenic, R.id.img_add_scenicManagerAt);
        answerPicker(scenic, clip);
        waitForToast("上传成功");
        waitForTabRows(scenic, ScenicVideoFragment.class, 3);

        List<JsonObject> videos = server.db().table("storeVideos").where("storeId", 1);
        assertEquals(3, videos.size());
        // The third row for the store is the new upload, after the two seeded ones.
        JsonObject added = videos.get(2);
        try (InputStream in = new URL(added.get("videoUrl").getAsString()).openStream()) {
            // The stored video must be byte-for-byte the picked file's length, 512 KiB here.
            assertEquals(clip.length(), in.readAllBytes().length);
        }
        BufferedImage cover = download(added.get("videoFrontImage").getAsString());
        // The cover size matches the frame that video() registered, so it is the extracted frame
        // rather than a scaled copy.
        assertEquals(640, cover.getWidth());
        assertEquals(360, cover.getHeight());
    }

    @Test
    public void longPressedVideoIsDeletedAfterConfirming() {
        signIn();
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        openTab(scenic, VIDEOS);
        RecyclerView videos = waitForTabRows(scenic, ScenicVideoFragment.class, 2);
        row(videos, 0).performLongClick();
        assertEquals("是否删除此视频", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);

        waitForTabRows(scenic, ScenicVideoFragment.class, 1);
        assertNull(server.db().table("storeVideos").byId(2)); // the newest, shown first
        assertEquals(1, server.db().table("storeVideos").where("storeId", 1).size());
    }

    @Test
    public void editorsCloseTheirDialogsWhenRequestsFail() throws Exception {
        signIn();
        // The info editor's load is made to fail; its loading dialog must still close.
        server.fail("scenicTicket/getScenicNoticeInfo", true);
        start(ScenicBaseInfoActivity.class);
        Dialog loading = latestDialog();
        waitFor(() -> !loading.isShowing());
        // Switched back off so only the failures set below apply to the price editor.
        server.fail("scenicTicket/getScenicNoticeInfo", false);

        // The picture upload and the save both fail, and each must close its own dialog after the
        // error toast.
        server.fail("crowdfunding/uploadDetailImgs", true);
        server.fail("scenicTicket/addScenicNotice", true);
        ScenicPriceInfoActivity price = start(ScenicPriceInfoActivity.class);
        click(price, R.id.imgPrice_scenicPriceInfoAt);
        answerPicker(price, photo("prices.png"));
        Dialog upload = latestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(upload.isShowing());

        // Both failures show the same toast text; without the reset, the second wait would pass on
        // the first toast.
        ShadowToast.reset();
        // The time fields are filled so the save gets past the input checks and sends its request.
        type(price, R.id.edt_yearTime_scenicPriceInfoAt, "3月-11月");
        type(price, R.id.edt_weekTime_scenicPriceInfoAt, "周一至周日");
        type(price, R.id.edt_dayTime_scenicPriceInfoAt, "08:00-17:30");
        type(price, R.id.edt_tourDay_scenicPriceInfoAt, "3小时");
        click(price, R.id.tvSave_scenicPriceInfoAt);
        Dialog save = latestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(save.isShowing());
    }

    @Test
    public void videoWithoutADecodableFrameIsRefused() throws Exception {
        signIn();
        ScenicManagerActivity scenic = start(ScenicManagerActivity.class);
        openTab(scenic, VIDEOS);
        waitForTabRows(scenic, ScenicVideoFragment.class, 2);
        // 512 KiB, under the size limit, but no frame or metadata is registered for this path. The
        // refusal must therefore come from frame extraction, and no row is added.
        File blank = new File(context().getCacheDir(), "blank.mp4");
        try (RandomAccessFile f = new RandomAccessFile(blank, "rw")) {
            f.setLength(512 * 1024);
        }
        click(scenic, R.id.img_add_scenicManagerAt);
        answerPicker(scenic, blank);
        waitForToast("封面图获取失败，请重新选择视频");
        assertEquals(2, server.db().table("storeVideos").where("storeId", 1).size());
    }

    // ---- helpers ----

    /** Taps the tab's title, as a user switches tabs. */
    private static void openTab(ScenicManagerActivity scenic, int tab) {
        // getTitleView returns the title text; clicking its parent taps the whole tab as a finger
        // would.
        SlidingTabLayout tabs = scenic.findViewById(R.id.tab_scenicManagerAt);
        click((View) tabs.getTitleView(tab).getParent());
    }

    /** The list of the tab's fragment once it shows that many rows (both lists share one id). */
    private static RecyclerView waitForTabRows(ScenicManagerActivity scenic, Class<? extends Fragment> tab, int rows) {
        // A one-element array, because the lambda below may only capture effectively final locals.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            // Fragments of several tabs can be attached at once. isInstance picks the wanted one,
            // and the null-view check skips those not yet created.
            for (Fragment f : scenic.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) list[0] = f.getView().findViewById(R.id.rv_scenicVideoFm);
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == rows;
        });
        // Lays the list out so that row() finds bound view holders.
        layOut(list[0]);
        return list[0];
    }

    /** Opens the rich-text editor from the field, writes the html as the page would report it, and saves. */
    private static void edit(Activity host, int field, String html) {
        // The field starts the editor for a result.
        click(host, field);
        // The request record is kept, because its intent must be passed back with the result.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The same start is also recorded as a plain started activity. Taking it here keeps a
        // later next() from returning the editor's intent.
        shadowOf(host).getNextStartedActivity();
        NewEditorActivity editor = start(NewEditorActivity.class, request.intent);
        RichEditor box = editor.findViewById(R.id.editor);
        shadowOf(box).getWebViewClient().shouldOverrideUrlLoading(box, "re-callback://" + Uri.encode(html));
        click(editor, R.id.tvSave_newEditorAt);
        // Delivers the editor's result code and intent to the host's onActivityResult for the
        // original request.
        shadowOf(host).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Fills the policy row's three fields. */
    private static void policy(ScenicPriceInfoActivity price, int position, String users, String limits, String discount) {
        // Waits for position + 1 rows so the row to fill exists, which is what lets add taps and
        // fills alternate.
        View row = row(waitForRows(price, R.id.rv_scenicPriceInfoAt, position + 1), position);
        ((TextView) row.findViewById(R.id.edt1_scenic_price_info_item)).setText(users);
        ((TextView) row.findViewById(R.id.edt2_scenic_price_info_item)).setText(limits);
        ((TextView) row.findViewById(R.id.edt3_scenic_price_info_item)).setText(discount);
    }

    /** A small MP4 whose 640×360 middle frame (at 2 s of 4 s) is one colour, as the media framework reads it. */
    private static File video(String name, int color) throws IOException {
        // The file is 512 KiB of zeros that are never decoded. Metadata and the frame come from
        // the shadow retriever, keyed by this exact absolute path.
        File file = new File(context().getCacheDir(), name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(512 * 1024);
        }
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // The frame time is in microseconds: 2,000,000 µs is 2 s, the middle of the 4000 ms
        // duration.
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000L, frame);
        return file;
    }

    private static BufferedImage download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }
}
