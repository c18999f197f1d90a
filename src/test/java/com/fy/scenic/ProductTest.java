package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.product.CustomPropertyActivity;
import com.fy.scenic.product.MaterialGroupActivity;
import com.fy.scenic.product.NewEditorActivity;
import com.fy.scenic.product.ProEditActivity;
import com.fy.scenic.product.ProNormalActivity;
import com.fy.scenic.product.ProReleaseActivity;
import com.fy.scenic.product.StoreMaterialActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Products: the list, shelf, delete, release, material library, specs, the detail editor, edit (J17–J24). */
public class ProductTest extends ScreenTest {

    private static final int LIST = R.id.rv_myProList_show;

    @Test
    public void browsingPagesThroughTheTabsAndTheStoreCategories() {
        signIn();
        JsonObject base = item(101);
        for (int i = 1; i <= 9; i++) {
            addItem(base, "窗花 " + i, base.get("created").getAsLong() - i * 3_600_000L);
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_manager4_homeFm);
        ProNormalActivity list = next(main, ProNormalActivity.class);
        assertEquals("景区导览手册（免费领取）", title(waitForRows(list, LIST, 10), 0));

        SmartRefreshLayout pull = list.findViewById(R.id.refresh_proNormalAt);
        pull.autoLoadMore();
        settle(pull);
        assertEquals("窗花 9", title(waitForRows(list, LIST, 12), 11));
        waitFor(() -> {
            // Asks again if the footer was still closing from the last page when pulled.
            pull.autoLoadMore();
            settle(pull);
            return "已经到底了".equals(ShadowToast.getTextOfLatestToast());
        });

        addItem(base, "新到的团扇", server.now());
        pull.autoRefresh();
        settle(pull);
        waitFor(() -> "新到的团扇".equals(title(waitForRows(list, LIST, 10), 0)));

        click(list, R.id.tCate_txt_proNormalAt);
        ListView cates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_cate_choose_show);
        waitFor(() -> cates.getAdapter() != null && cates.getCount() == 3);
        assertEquals("手工艺品", cates.getAdapter().getItem(1));
        cates.performItemClick(null, 2, 2);
        assertEquals("文具周边", text(list, R.id.tCate_txt_proNormalAt));
        waitForRow(list, LIST, 0, R.id.txt_name_myProItemShow, "景区导览手册（免费领取）");
        click(list, R.id.tStatus_in_proNormalAt);
        waitForRow(list, LIST, 0, R.id.txt_name_myProItemShow, "黄铜书签·山门");
        click(list, R.id.tStatus_out_proNormalAt);
        waitForRow(list, LIST, 0, R.id.txt_name_myProItemShow, "景区风光明信片（10张装）");
    }

    @Test
    public void takingAProductOffTheShelfAndPuttingItBack() {
        signIn();
        ProNormalActivity list = start(ProNormalActivity.class);
        RecyclerView rows = waitForRows(list, LIST, 3);
        click(row(rows, 0).findViewById(R.id.layout_out_myProList));
        assertEquals("是否要下架该商品", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("下架成功");
        assertEquals(2, item(105).get("status").getAsInt());
        assertEquals("青瓷茶杯（单只）", title(waitForRows(list, LIST, 2), 0));

        click(list, R.id.tStatus_in_proNormalAt);
        waitFor(() -> "景区导览手册（免费领取）".equals(title(waitForRows(list, LIST, 2), 0)));
        assertEquals("上架", text(row(rows, 0), R.id.txt_out_myProList));
        click(row(rows, 0).findViewById(R.id.layout_out_myProList));
        assertEquals("是否要上架该商品", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("上架成功");
        assertEquals(1, item(105).get("status").getAsInt());
        waitForRow(list, LIST, 0, R.id.txt_name_myProItemShow, "黄铜书签·山门");
    }

    @Test
    public void deletingAProductRemovesItFromTheServer() {
        signIn();
        ProNormalActivity list = start(ProNormalActivity.class);
        RecyclerView rows = waitForRows(list, LIST, 3);
        click(row(rows, 1).findViewById(R.id.layout_delete_myProList));
        assertEquals("是否要删除该商品", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("删除成功");
        assertTrue(item(102).get("deleted").getAsBoolean());
        waitForRows(list, LIST, 2);

        RecyclerView.Adapter<?> before = rows.getAdapter();
        click(list, R.id.tStatus_on_proNormalAt);
        waitFor(() -> rows.getAdapter() != before);
        assertEquals("手工剪纸·福字窗花", title(waitForRows(list, LIST, 2), 1));
    }

    @Test
    public void releasingAProductWithAnAlbumCoverListsItWithItsDetail() throws Exception {
        signIn();
        ProNormalActivity list = start(ProNormalActivity.class);
        waitForRows(list, LIST, 3);
        click(list, R.id.txt_release_proNormalAt);
        ProReleaseActivity release = next(list, ProReleaseActivity.class);

        click(release, R.id.ic_poster_proReleaseAt);
        click(latestDialog().findViewById(R.id.tAlbum_sheetMaterial_show));
        answerPicker(release, photo("cover.png"));
        answerCrop(release);
        click(release, R.id.tv_release_proReleaseAt);
        assertEquals("请输入商品的名称", ShadowToast.getTextOfLatestToast());

        fillForm(release, "青瓷小碗");
        click(release, R.id.ic_video_proReleaseAt);
        File clip = new File(context().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        answerPicker(release, clip);
        type(release, R.id.edtLimitNum_proReleaseAt, "3");
        click(release, R.id.tAdd_property_proReleaseAt);
        CustomPropertyActivity specs = next(release, CustomPropertyActivity.class);
        fillSpec(specs, 0, "口径", "12cm");
        click(specs, R.id.layout_save_customPropertyAt);
        finishInto(release, specs);

        click(release, R.id.tv_release_proReleaseAt);
        waitFor(() -> "商品发布成功".equals(dialogMessage()));
        answerDialog(R.id.tvYes_myDialog);
        finishInto(list, release);
        waitFor(() -> "青瓷小碗".equals(title(waitForRows(list, LIST, 4), 0)));

        JsonObject item = server.db().table("items").first("title", "青瓷小碗");
        assertEquals(1L, item.get("storeId").getAsLong());
        assertTrue(item.get("image").getAsString().startsWith(server.url() + "/files/"));
        assertTrue(item.get("videoUrl").getAsString().endsWith(".mp4"));
        assertEquals(112, item.get("cid").getAsInt());
        assertEquals(99.5, item.get("price").getAsDouble(), 0);
        assertEquals(3, item.get("limitNum").getAsInt());
        assertEquals("口径:12cm,", item.get("itemAttr").getAsString());
        assertEquals("12cm", item.getAsJsonArray("itemAttrList").get(0).getAsJsonObject().get("attrValue").getAsString());
        assertEquals("<p>青瓷小碗</p>", item.get("itemDesc").getAsString());
        assertEquals(1, server.db().table("itemPictures").where("itemId", item.get("id")).size());
    }

    @Test
    public void aMaterialLibraryImageBecomesTheCover() throws Exception {
        signIn();
        ProReleaseActivity release = start(ProReleaseActivity.class);
        click(release, R.id.ic_poster_proReleaseAt);
        click(latestDialog().findViewById(R.id.tMaterial_sheetMaterial_show));
        MaterialGroupActivity groups = next(release, MaterialGroupActivity.class);
        RecyclerView grid = waitForRows(groups, R.id.rv_materialGroupAt, 3);
        assertEquals("景区风光", text(row(grid, 1), R.id.tName_material_group));
        click(row(grid, 1));
        StoreMaterialActivity images = next(groups, StoreMaterialActivity.class);
        assertEquals("景区风光", text(images, R.id.tv_name_materialGroup));
        RecyclerView pictures = waitForRows(images, R.id.rv_storeMaterialAt, 2);
        click(row(pictures, 1).findViewById(R.id.item_img_picMaterial_show));
        finishInto(groups, images);
        finishInto(release, groups);

        fillForm(release, "山景团扇");
        type(release, R.id.edtLimitNum_proReleaseAt, "4");
        click(release, R.id.tv_release_proReleaseAt);
        waitFor(() -> "商品发布成功".equals(dialogMessage()));
        String album = server.db().table("materialImages").byId(5).get("url").getAsString();
        JsonObject item = server.db().table("items").first("title", "山景团扇");
        assertEquals(album, item.get("image").getAsString());
        assertEquals(4, item.get("limitNum").getAsInt());
    }

    @Test
    public void specsTakeAtMostSixFilledRows() {
        signIn();
        ProReleaseActivity release = start(ProReleaseActivity.class);
        click(release, R.id.tAdd_property_proReleaseAt);
        CustomPropertyActivity specs = next(release, CustomPropertyActivity.class);
        click(specs, R.id.layout_save_customPropertyAt);
        assertEquals("不可为空", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            click(specs, R.id.add_item_customPropertyAt);
        }
        assertEquals("参数最多添加6类", ShadowToast.getTextOfLatestToast());
        waitForRows(specs, R.id.rv_customPropertyAt, 6);
        for (int i = 0; i < 6; i++) {
            fillSpec(specs, i, "参数" + i, "值" + i);
        }
        click(specs, R.id.layout_save_customPropertyAt);
        finishInto(release, specs);
        assertEquals("已设置", text(release, R.id.tAdd_property_proReleaseAt));
    }

    @Test
    public void theEditorFormatsInsertsAnUploadedImageAndReturnsTheHtml() throws Exception {
        signIn();
        ProReleaseActivity release = start(ProReleaseActivity.class);
        click(release, R.id.layout_html_proRelaseAt);
        NewEditorActivity editor = next(release, NewEditorActivity.class);
        RichEditor page = editor.findViewById(R.id.editor);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
        click(editor, R.id.tvSave_newEditorAt);
        assertEquals("请输入详情信息", ShadowToast.getTextOfLatestToast());

        click(editor, R.id.action_bold);
        assertEquals("javascript:RE.setBold();", shadowOf(page).getLastEvaluatedJavascript());
        assertIcon(editor, R.id.action_bold, R.mipmap.edit_bold_2);
        click(editor, R.id.action_align_center);
        assertIcon(editor, R.id.action_align_center, R.mipmap.edit_center_2);
        click(editor, R.id.action_bold);
        assertIcon(editor, R.id.action_bold, R.mipmap.edit_bold_1);

        click(editor, R.id.action_insert_image);
        answerPicker(editor, photo("inside.png"));
        waitFor(() -> shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:RE.insertImage("));
        String url = server.db().table("files").last(f -> true).get("url").getAsString();
        assertEquals("javascript:RE.insertImage('" + url + "', 'alt\" style=\"max-width:100%; height:auto');",
                shadowOf(page).getLastEvaluatedJavascript());

        String html = "<p style=\"text-align: center;\">手绘<b>山门</b></p><img src=\"" + url + "\">";
        typeInEditor(editor, html);
        click(editor, R.id.tvSave_newEditorAt);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(html, shadowOf(editor).getResultIntent().getStringExtra("html"));
    }

    @Test
    public void editingAProductSavesItsFieldsPicturesCategorySpecsAndDetail() throws Exception {
        signIn();
        item(101).addProperty("promoterRate", 0.29);
        ProNormalActivity list = start(ProNormalActivity.class);
        click(row(waitForRows(list, LIST, 3), 2).findViewById(R.id.layout_edit_myProList));
        ProEditActivity edit = next(list, ProEditActivity.class);
        waitFor(() -> "手工剪纸·福字窗花".equals(text(edit, R.id.edtTitle_proEditAt)));
        assertEquals("29", text(edit, R.id.edtRate_proEditAt));
        assertEquals("已设置", text(edit, R.id.tAdd_property_proEditAt));

        RecyclerView pictures = waitForRows(edit, R.id.rv_pics_proEditAt, 3);
        click(row(pictures, 0).findViewById(R.id.iv_del));
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);
        assertEquals(null, server.db().table("itemPictures").byId(1));
        click(row(pictures, 1).findViewById(R.id.iv_pic));
        answerPicker(edit, photo("another.png"));
        waitForRows(edit, R.id.rv_pics_proEditAt, 3);
        int uploads = server.db().table("files").size();
        click(edit, R.id.img_pro_show_proEditAt);
        answerPicker(edit, photo("newcover.png"));
        answerCrop(edit);
        waitFor(() -> server.db().table("files").size() == uploads + 1);
        String cover = server.db().table("files").last(f -> true).get("url").getAsString();

        type(edit, R.id.edtTitle_proEditAt, "手工剪纸·双喜");
        type(edit, R.id.edtPrice2_proEditAt, "42");
        click(edit, R.id.txt_cate_proEditAt);
        chooseCategory("文创产品", "文具周边", "书签");
        click(edit, R.id.tAdd_property_proEditAt);
        CustomPropertyActivity specs = next(edit, CustomPropertyActivity.class);
        fillSpec(specs, 1, "材质", "洒金宣纸");
        click(specs, R.id.layout_save_customPropertyAt);
        finishInto(edit, specs);
        writeDetail(edit, R.id.layout_html_proEditAt, "<p>双喜剪纸，婚庆装饰。</p>");

        click(edit, R.id.tv_edit_proEditAt);
        waitFor(() -> "编辑成功".equals(dialogMessage()));
        JsonObject item = item(101);
        assertEquals("手工剪纸·双喜", item.get("title").getAsString());
        assertEquals(42.0, item.get("price").getAsDouble(), 0);
        assertEquals(cover, item.get("image").getAsString());
        assertEquals(122, item.get("cid").getAsInt());
        assertEquals(0.29, item.get("promoterRate").getAsDouble(), 1e-9);
        assertEquals("规格:30×30cm,材质:洒金宣纸,", item.get("itemAttr").getAsString());
        assertEquals("<p>双喜剪纸，婚庆装饰。</p>", item.get("itemDesc").getAsString());
        List<JsonObject> kept = server.db().table("itemPictures").where("itemId", 101);
        assertEquals(2, kept.size());
        assertEquals(2, kept.get(0).get("id").getAsInt());
    }

    // ---- helpers ----

    private JsonObject item(long id) {
        return server.db().table("items").byId(id);
    }

    /** A copy of base, on the shelf of the same store, under another title and creation time. */
    private void addItem(JsonObject base, String title, long created) {
        JsonObject copy = base.deepCopy();
        copy.remove("id");
        copy.addProperty("title", title);
        copy.addProperty("created", created);
        server.db().table("items").insert(copy);
    }

    /** The title on that row, scrolled into view. */
    private static String title(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        return text(row(rows, position), R.id.txt_name_myProItemShow);
    }

    /** Picks, level by level, the named entries of the category sheets. */
    private static void chooseCategory(String... names) {
        for (String name : names) {
            waitFor(() -> sheetPosition(name) >= 0);
            ListView sheet = latestDialog().findViewById(R.id.lv_bottom_pro_cate);
            int position = sheetPosition(name);
            sheet.performItemClick(sheet.getAdapter().getView(position, null, sheet), position, position);
        }
    }

    private static int sheetPosition(String name) {
        Dialog dialog = latestDialog();
        ListView sheet = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.lv_bottom_pro_cate);
        for (int i = 0; sheet != null && i < sheet.getCount(); i++) {
            if (name.equals(text(sheet.getAdapter().getView(i, null, sheet), R.id.tvName_item_proNormalChoose))) {
                return i;
            }
        }
        return -1;
    }

    /** What both cover paths also need: one other picture, the texts, a level-3 category, the detail. */
    private void fillForm(ProReleaseActivity release, String title) throws IOException {
        click(row(release.findViewById(R.id.rv_proRelease_imgHeaderShow), 0).findViewById(R.id.iv_pic));
        answerPicker(release, photo("side.png"));
        type(release, R.id.edtTitle_proReleaseAt, title);
        type(release, R.id.edtSellPoint_proReleaseAt, "手工制作");
        type(release, R.id.edtPrice1_proReleaseAt, "120");
        type(release, R.id.edtPrice2_proReleaseAt, "99.5");
        type(release, R.id.edtNum_proReleaseAt, "30");
        click(release, R.id.txt_cate_proReleaseAt);
        chooseCategory("文创产品", "手工艺品", "陶瓷");
        assertEquals("陶瓷", text(release, R.id.txt_cate_proReleaseAt));
        writeDetail(release, R.id.layout_html_proRelaseAt, "<p>" + title + "</p>");
    }

    private static void fillSpec(CustomPropertyActivity specs, int position, String name, String value) {
        View line = row(specs.findViewById(R.id.rv_customPropertyAt), position);
        ((EditText) line.findViewById(R.id.edt_name_EventReleaseFeeAt_item)).setText(name);
        ((EditText) line.findViewById(R.id.edt_count_EventReleaseFeeAt_item)).setText(value);
    }

    /** Opens the editor from the screen, types the html there and saves it back. */
    private static void writeDetail(Activity screen, int opener, String html) {
        click(screen, opener);
        NewEditorActivity editor = next(screen, NewEditorActivity.class);
        typeInEditor(editor, html);
        click(editor, R.id.tvSave_newEditorAt);
        finishInto(screen, editor);
    }

    /** The editor page reports typing as a re-callback:// navigation carrying the html. */
    private static void typeInEditor(NewEditorActivity editor, String html) {
        RichEditor page = editor.findViewById(R.id.editor);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "re-callback://" + Uri.encode(html));
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void finishInto(Activity caller, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    private static void assertIcon(Activity activity, int id, int mipmap) {
        ImageView icon = activity.findViewById(id);
        assertEquals(activity.getDrawable(mipmap).getConstantState(), icon.getDrawable().getConstantState());
    }
}
