/*
 * Drives the settings tab and the home tab's notice and checker tiles through Robolectric against
 * a StubServer, checking both what the screens show and the rows the stub's database keeps. The
 * openSettings, homeTile and openCheckers helpers bring the app to a starting screen. The refused,
 * rowText, enterFee and searchAndConfirm helpers wrap taps and reads that the tests repeat. A
 * screen opened for a result is started by the test itself from the intent the shadow recorded,
 * and its result is handed back with receiveResult. Server failures and odd replies are set up
 * with fail or page before the screen that calls that endpoint starts.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.home.AfficheManagerActivity;
import com.fy.scenic.home.AfficheReleaseActivity;
import com.fy.scenic.home.StoreCheckerActivity;
import com.fy.scenic.setting.AddBankCardActivity;
import com.fy.scenic.setting.BankAllChooseActivity;
import com.fy.scenic.setting.BankCardActivity;
import com.fy.scenic.setting.FixPasswordActivity;
import com.fy.scenic.setting.FixSendActivity;
import com.fy.scenic.view.KeFuDialog;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scenic.stub.BankCardApi;
import scenic.stub.StubServer;

/** The 设置 tab (J68–J76), and the home tiles for notices (J77, J78) and checkers (J79–J81). */
public class SettingsTest extends ScreenTest {

    /** Signs in, opens the 设置 tab and waits for the store header. */
    private MainActivity openSettings() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // The main screen's tab list must hold three rows before the third one (index 2) is
        // tapped. Waiting for the phone label to match then shows the settings fragment has loaded
        // the signed-in store's data.
        click(row(waitForRows(main, R.id.rv_mainAt, 3), 2));
        waitFor(() -> PHONE.equals(text(main, R.id.tv_phone_settingFm)));
        return main;
    }

    /** Signs in and taps a tile of the home tab. */
    private MainActivity homeTile(int tile) {
        // Signing in first means the home tab's requests run with a session; tile is a view id on
        // the home tab.
        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, tile);
        return main;
    }

    /** Taps the button and expects the toast that refuses the form. */
    private static void refused(Activity activity, int button, String toast) {
        click(activity, button);
        // The toast is read at once, with no waiting, so this only passes when the refusal is
        // toasted on the click itself, before any request.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The text of that view in row i, or null when the row is the empty-list placeholder. */
    private static String rowText(RecyclerView list, int i, int id) {
        // findViewById returns null when the row's layout lacks this id, which is how the
        // empty-list placeholder is told apart from a real row; the unbind and removal tests wait
        // for that null.
        TextView view = row(list, i).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void writeCache(int bytes) throws IOException {
        // Writes a zero-filled file of the given size into the app's cache directory so the
        // cache-size label has a known value: 2*1024*1024 = 2097152 bytes shows as "2MB", and
        // 300*1024 = 307200 bytes shows as "300KB".
        Files.write(new File(context().getCacheDir(), "pictures.bin").toPath(), new byte[bytes]);
    }

    // ---- settings ----

    @Test
    public void settingsShowTheStoreHeaderAndTheCacheSize() throws IOException {
        // The cache is filled before the settings open, because the size label is read when the
        // tab is shown.
        writeCache(2 * 1024 * 1024);
        MainActivity main = openSettings();
        assertEquals("云途示例景区", text(main, R.id.tv_name_settingFm));
        assertEquals("2MB", text(main, R.id.tvCache_settingFm));
        ImageView picture = main.findViewById(R.id.imgShow_settingFm);
        // The store picture arrives asynchronously, so the test waits for a drawable instead of
        // checking it at once.
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws IOException {
        writeCache(300 * 1024);
        MainActivity main = openSettings();
        assertEquals("300KB", text(main, R.id.tvCache_settingFm));
        click(main, R.id.layout_clear_settingFm);
        waitForToast("清除完毕");
        // After clearing, the label reads "0K" (not "0KB"), and the cache directory must have no
        // entries left, so pictures.bin is removed too.
        assertEquals("0K", text(main, R.id.tvCache_settingFm));
        assertEquals(0, context().getCacheDir().list().length);
    }

    @Test
    public void versionRowSaysTheAppIsUpToDate() {
        MainActivity main = openSettings();
        // The version label stays empty; tapping the row only toasts that no newer version exists.
        assertEquals("", text(main, R.id.tvVersion_settingFm));
        click(main, R.id.layout_version_settingFm);
        waitForToast("当前已是最新版本");
    }

    @Test
    public void passwordChangedWithAnSmsCodeLogsOutAndTheNewOneLogsIn() {
        MainActivity main = openSettings();
        click(main, R.id.layout_fix_settingFm);
        FixPasswordActivity fix = next(main, FixPasswordActivity.class);
        assertEquals(PHONE, text(fix, R.id.tv_phoneShow_fixPasswordAt));
        click(fix, R.id.tv_getCode_fixPasswordAt);
        waitForToast("验证码已发送");
        // The form checks the new password before the code, so each refusal is met in that order
        // by filling one field at a time.
        refused(fix, R.id.tv_save_fixPasswordAt, "请输入新密码");
        type(fix, R.id.edt_key_fixPasswordAt, "newpass88");
        refused(fix, R.id.tv_save_fixPasswordAt, "请输入验证码");
        // The stub server hands out the code it sent for the reset purpose, so the test types the
        // real one.
        type(fix, R.id.edt_code_fixPasswordAt, server.smsCode(PHONE, StubServer.SMS_RESET));
        click(fix, R.id.tv_save_fixPasswordAt);
        // Only the end of the message is checked, so any prefix the dialog puts before the success
        // text is allowed.
        waitFor(() -> dialogMessage().endsWith("密码修改成功！"));
        answerDialog(R.id.tvYes_myDialog);
        // Confirming the dialog wipes every key of the "user" preferences, not just the password,
        // which is the logout.
        assertTrue(context().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
        next(fix, LoginActivity.class);

        // A fresh login screen is used, and success with the new password shows the stub stored
        // it.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.imgCheck_style1_loginAt);
        type(login, R.id.edtPhone_style1_loginAt, PHONE);
        type(login, R.id.edtPwd_style1_loginAt, "newpass88");
        click(login, R.id.tvGo_style1_loginAt);
        waitForToast("登录成功");
    }

    @Test
    public void failedPasswordChangeClosesItsProgressAndSaysTheNetworkIsBusy() {
        // Set before signing in, so every call to this endpoint fails; the form is opened
        // directly, skipping the settings tab.
        server.fail("user/password/forget", true);
        signIn();
        FixPasswordActivity fix = start(FixPasswordActivity.class);
        type(fix, R.id.edt_key_fixPasswordAt, "newpass88");
        type(fix, R.id.edt_code_fixPasswordAt, "123456");
        click(fix, R.id.tv_save_fixPasswordAt);
        // The progress dialog is captured right after the click, before the failure arrives, so it
        // can be checked closed afterwards.
        Dialog progress = latestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(progress.isShowing());
    }

    @Test
    public void bankCardIsListedAndUnboundByLongPress() {
        MainActivity main = openSettings();
        click(main, R.id.layout_card_settingFm);
        BankCardActivity cards = next(main, BankCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_bankCardAt);
        // The card list loads asynchronously; row 0 is the stub's seeded card, the one with id 1
        // in bankCards.
        waitFor(() -> "6222021234567890123".equals(rowText(list, 0, R.id.txt_cardNo_myBankItem)));
        assertEquals("中国工商银行", rowText(list, 0, R.id.txt_bankName_myBankItem));
        row(list, 0).performLongClick();
        assertEquals("是否要解绑该银行卡？", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("解绑成功");
        // Unbinding clears the card's enabled flag rather than deleting its row.
        assertEquals(false, server.db().table("bankCards").byId(1).get("enabled").getAsBoolean());
        // After the reload the list shows only the placeholder, so the card-number view is gone
        // from row 0.
        waitFor(() -> rowText(list, 0, R.id.txt_cardNo_myBankItem) == null);
    }

    @Test
    public void failedUnbindClosesItsProgressAndSaysTheNetworkIsBusy() {
        server.fail("cancleBankCard", true);
        signIn();
        BankCardActivity cards = start(BankCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_bankCardAt);
        waitFor(() -> "6222021234567890123".equals(rowText(list, 0, R.id.txt_cardNo_myBankItem)));
        row(list, 0).performLongClick();
        answerDialog(R.id.tvYes_myDialog);
        Dialog progress = latestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(progress.isShowing());
        // The failed unbind leaves the seeded card enabled on the server.
        assertEquals(true, server.db().table("bankCards").byId(1).get("enabled").getAsBoolean());
    }

    @Test
    public void bankCardAddedWithEveryFieldAndTheSmsCodeIsListed() {
        signIn();
        BankCardActivity cards = start(BankCardActivity.class);
        click(cards, R.id.img_add_bankCardAt);
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        int bind = R.id.btn_next_bankCard;
        // Refusals come in a fixed order: holder name, ID number, bank, then address, card number
        // and SMS code, so fields are filled one at a time between taps.
        refused(add, bind, "请填写持卡人姓名");
        type(add, R.id.userName_edt_addBankCardAt, "李云途");
        refused(add, bind, "请填写持卡人身份证号");
        type(add, R.id.userIDCard_edt_addBankCardAt, "370202198501012345");
        refused(add, bind, "请选择银行");

        click(add, R.id.layout_chooseBank);
        // Choosing a bank starts a screen for a result; the test starts it from the recorded
        // intent, taps the second of its banks and passes the result back by hand.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        BankAllChooseActivity choose = start(BankAllChooseActivity.class, request.intent);
        RecyclerView banks = waitForRows(choose, R.id.rv_bankChoose_show, 5);
        click(row(banks, 1));
        shadowOf(add).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("中国建设银行", text(add, R.id.txt_bankName_show));
        click(add, R.id.layout_chooseAccount_bankCard);
        // Item 1 of the account-type list is chosen; the server later stores it as cardAttr 2,
        // just as bank row 1 is stored as bankId 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("公司账户", text(add, R.id.txt_accountBank_show));

        refused(add, bind, "请填写银行开户地址");
        type(add, R.id.addr_edt_addBankCardAt, "中国建设银行青岛香港中路支行");
        refused(add, bind, "请填写银行卡号");
        type(add, R.id.edt_number_bankCard, "6217002222333344445");
        refused(add, bind, "请输入验证码");
        click(add, R.id.txt_getCode_bankCard);
        waitForToast("验证码已发送");
        String code = server.smsCode(PHONE, BankCardApi.SMS_BANK_CARD);
        // Types a code sure to differ from the real one: "111111" if the real code is "000000",
        // else "000000", so the wrong-code path is hit first.
        type(add, R.id.edt_msgCode_bankCard, code.equals("000000") ? "111111" : "000000");
        click(add, bind);
        waitFor(() -> dialogMessage().equals("验证失败-验证码错误"));
        // The wrong code is answered in a dialog that keeps the form open; after dismissing it,
        // the real code binds the card.
        answerDialog(R.id.tvYes_myDialog);
        type(add, R.id.edt_msgCode_bankCard, code);
        click(add, bind);
        waitFor(() -> dialogMessage().equals("绑定成功"));
        answerDialog(R.id.tvYes_myDialog);
        assertTrue(add.isFinishing());

        JsonObject card = server.db().table("bankCards").first("cardNo", "6217002222333344445");
        assertEquals(2, card.get("bankId").getAsInt());
        assertEquals(2, card.get("cardAttr").getAsInt());
        // The bankName column holds the typed branch address, which is what this assertion
        // expects.
        assertEquals("中国建设银行青岛香港中路支行", card.get("bankName").getAsString());
        RecyclerView list = start(BankCardActivity.class).findViewById(R.id.rv_bankCardAt);
        // A new list screen is started to read the cards again, expecting the seeded card first
        // and the new one second.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("6217002222333344445", rowText(list, 1, R.id.txt_cardNo_myBankItem));
    }

    /** Opens the fee dialog, types the fee and confirms it. */
    private static void enterFee(FixSendActivity fees, String fee) {
        // Tapping the price field opens a dialog instead of editing in place; the fee is typed
        // into the dialog and confirmed there.
        click(fees, R.id.edt_price_fixSendAt);
        Dialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.edtMoney_dialog_fixSend_show)).setText(fee);
        click(dialog.findViewById(R.id.tvSure_dialog_fixSend_show));
    }

    @Test
    public void shippingFeesAreSetAndKeptByTheServer() {
        MainActivity main = openSettings();
        click(main, R.id.layout_send_settingFm);
        FixSendActivity fees = next(main, FixSendActivity.class);
        // The first fee type opens preset to 10 from the server.
        waitFor(() -> "10".equals(text(fees, R.id.edt_price_fixSendAt)));
        enterFee(fees, "12");
        RecyclerView types = waitForRows(fees, R.id.rv_fixSendAt, 2);
        assertEquals("同城配送", text(row(types, 1), R.id.tvName_item_store_express_show));
        click(row(types, 1).findViewById(R.id.layoutCheck_item_store_express_show));
        // Switching to the second type shows that type's own price, 5, so each type keeps its own
        // fee while editing.
        assertEquals("5", text(fees, R.id.edt_price_fixSendAt));
        enterFee(fees, "8");
        click(fees, R.id.tvCommit_fixSendAt);
        waitFor(() -> dialogMessage().equals("运费已设置成功"));
        answerDialog(R.id.tvYes_myDialog);
        assertTrue(fees.isFinishing());

        List<String> kept = new ArrayList<>();
        for (JsonObject row : server.db().table("storeExpress").where("storeId", 1)) {
            kept.add(row.get("feeType").getAsString() + "=" + row.get("price").getAsInt());
        }
        // The server keeps one row per type in this order, feeType 3 with 12 then feeType 1 with
        // 8, so the first listed type is feeType 3.
        assertEquals(List.of("3=12", "1=8"), kept);
        FixSendActivity again = start(FixSendActivity.class);
        // Reopening the screen reads back the 12 saved for the first type.
        waitFor(() -> "12".equals(text(again, R.id.edt_price_fixSendAt)));
    }

    @Test
    public void storeWithoutFeeTypesOpensTheFeeScreenAndAFailedUploadSaysTheNetworkIsBusy() throws Exception {
        // The fee-type endpoint answers with an empty data array, giving a store that has no fee
        // types.
        server.page("store/getPostTypeNew", req -> new StubServer.Raw(200, "application/json",
                "{\"status\":200,\"msg\":\"\",\"data\":[]}".getBytes(StandardCharsets.UTF_8)));
        server.fail("store/updatePostTypeNew", true);
        // Collects throwables that escape during the test, so a crash on the empty list fails the
        // test instead of passing unseen.
        List<Throwable> thrown = uncaught();
        signIn();
        FixSendActivity fees = start(FixSendActivity.class);
        waitForAnswers();
        assertEquals(List.of(), thrown);
        Dialog before = latestDialog();
        click(fees, R.id.edt_price_fixSendAt);
        // With no fee types, tapping the price field opens no new dialog, so the latest dialog is
        // unchanged.
        assertSame(before, latestDialog());
        click(fees, R.id.tvCommit_fixSendAt);
        // Committing still sends the upload, which fails, and its progress dialog must be closed
        // after the busy toast.
        Dialog progress = latestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(progress.isShowing());
    }

    @Test
    public void customerServiceCardIsSavedAsAPicture() {
        MainActivity main = openSettings();
        click(main, R.id.layout_hotLine_settingFm);
        Dialog kefu = latestDialog();
        // The hotline row opens a KeFuDialog, whose save button writes the card as an image.
        assertTrue(kefu instanceof KeFuDialog && kefu.isShowing());
        click(kefu.findViewById(R.id.tvSave_keFuDialog));
        waitForToast("保存成功");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "scenicimages").listFiles();
        assertEquals(1, saved.length);
        // Exactly one non-empty .jpg must appear in the scenicimages folder of external storage.
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void switchStoreOpensTheStoreListKeepingTheSession() {
        MainActivity main = openSettings();
        click(main, R.id.layout_exist_settingFm);
        // Peeking leaves the intent in place, so next can still start the store list from it.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // NEW_TASK together with CLEAR_TASK drops the current task, so the store list replaces the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        MyStoreActivity stores = next(main, MyStoreActivity.class);
        waitForRows(stores, R.id.rv_myStoreAt, 2);
        // The stored storeId survives the switch, which is what keeps the session.
        assertEquals(STORE_ID, context().getSharedPreferences("user", Context.MODE_PRIVATE).getString("storeId", ""));
    }

    // ---- notices ----

    @Test
    public void noticeScreenShowsTheCurrentNotice() {
        // The third home tile opens the notice screen.
        MainActivity main = homeTile(R.id.layout_function3_homeFm);
        AfficheManagerActivity notices = next(main, AfficheManagerActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_afficheManagerAt);
        waitFor(() -> "开放时间调整".equals(rowText(list, 0, R.id.tvTitle_item_affiche_show)));
        assertEquals(1, list.getAdapter().getItemCount());
        // The shown content must match the stub database's notice 1 exactly, with exactly one
        // notice listed.
        assertEquals(server.db().table("notices").byId(1).get("noticeContent").getAsString(),
                rowText(list, 0, R.id.tvContent_item_affiche_show));
    }

    @Test
    public void noticeScreenSaysSoWhenTheAnswerIsNotJson() {
        // The notice endpoint answers with an HTML body, which the screen reports as a server
        // error.
        server.page("scenicTicket/getScenicNoticeInfo", req -> StubServer.Raw.html("x"));
        MainActivity main = homeTile(R.id.layout_function3_homeFm);
        next(main, AfficheManagerActivity.class);
        waitForToast("服务器异常");
    }

    @Test
    public void publishedNoticeIsShownByTheNoticeScreenAndTheHomeTab() {
        MainActivity main = homeTile(R.id.layout_function3_homeFm);
        AfficheManagerActivity notices = next(main, AfficheManagerActivity.class);
        click(notices, R.id.img_add_AfficheManagerAt);
        ShadowActivity.IntentForResult request = shadowOf(notices).getNextStartedActivityForResult();
        // The release screen is opened for a result and started by hand from the recorded intent.
        AfficheReleaseActivity release = start(AfficheReleaseActivity.class, request.intent);
        refused(release, R.id.tv_save_afficheReleaseAt, "请输入公告名称");
        type(release, R.id.edt_title_afficheReleaseAt, "五一假期延长开放");
        refused(release, R.id.tv_save_afficheReleaseAt, "请输入公告内容");
        type(release, R.id.edt_content_afficheReleaseAt, "5月1日至5日开放至19:00。");
        click(release, R.id.tv_save_afficheReleaseAt);
        waitFor(() -> dialogMessage().equals("编辑成功"));
        answerDialog(R.id.tvYes_myDialog);
        // Takes the last notice stored for store 1, which is the one just published.
        JsonObject notice = server.db().table("notices").last(n -> n.get("storeId").getAsInt() == 1);
        assertEquals("五一假期延长开放", notice.get("noticeTitle").getAsString());

        click(release, R.id.img_back_afficheReleaseAt);
        // Going back sets the release screen's result, and passing it on makes the notice screen
        // reload its list.
        shadowOf(notices).receiveResult(request.intent, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
        RecyclerView list = notices.findViewById(R.id.rv_afficheManagerAt);
        waitFor(() -> "五一假期延长开放".equals(rowText(list, 0, R.id.tvTitle_item_affiche_show)));
        MainActivity home = start(MainActivity.class);
        // The home tab shows the title and the content joined with no separator.
        waitFor(() -> "五一假期延长开放5月1日至5日开放至19:00。".equals(text(home, R.id.tvNotice_homeFm)));
    }

    // ---- checkers ----

    private StoreCheckerActivity openCheckers() {
        // The second home tile opens the checker list, and the two seeded checkers must load
        // before any test goes on.
        MainActivity main = homeTile(R.id.layout_function2_homeFm);
        StoreCheckerActivity checkers = next(main, StoreCheckerActivity.class);
        waitForRows(checkers, R.id.rv_storeCheckerAt, 2);
        return checkers;
    }

    private List<Long> checkerUserIds() {
        List<Long> ids = new ArrayList<>();
        // The userIds of store 1's employees are collected in table order, so tests can check both
        // which users remain and their order.
        for (JsonObject e : server.db().table("employees").where("storeId", 1)) ids.add(e.get("userId").getAsLong());
        return ids;
    }

    /** Searches a phone in the + dialog, then confirms the found user in the add dialog. */
    private static Dialog searchAndConfirm(StoreCheckerActivity checkers, String phone) {
        click(checkers, R.id.img_add_storeCheckerAt);
        Dialog search = latestDialog();
        ((TextView) search.findViewById(R.id.edt_code_search_checker_dialog)).setText(phone);
        click(search.findViewById(R.id.tv_sure_search_checker_dialog));
        // Waits for a dialog that differs from the search one and is showing, which is the add
        // dialog holding the found user.
        waitFor(() -> latestDialog() != search && latestDialog().isShowing());
        Dialog add = latestDialog();
        click(add.findViewById(R.id.tv_sure_add_checker_dialog));
        // The add dialog is returned so the caller can read the found user's name from it.
        return add;
    }

    @Test
    public void checkersOfTheStoreAreListed() {
        RecyclerView list = openCheckers().findViewById(R.id.rv_storeCheckerAt);
        assertEquals("张晓燕", rowText(list, 0, R.id.tvName_checker_myStore_Show));
        assertEquals("手机号码：13700000001", rowText(list, 0, R.id.tvPhone_checker_myStore_Show));
        assertEquals("刘建国", rowText(list, 1, R.id.tvName_checker_myStore_Show));
    }

    @Test
    public void checkerFoundByPhoneIsAddedAndListed() {
        StoreCheckerActivity checkers = openCheckers();
        click(checkers, R.id.img_add_storeCheckerAt);
        click(latestDialog().findViewById(R.id.tv_sure_search_checker_dialog));
        // An empty phone is refused with this toast before any search is made.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(latestDialog().findViewById(R.id.img_close_search_checker_dialog));
        Dialog add = searchAndConfirm(checkers, "13700000003");
        assertEquals("陈静", ((TextView) add.findViewById(R.id.tvName_add_checker_dialog)).getText().toString());
        RecyclerView list = waitForRows(checkers, R.id.rv_storeCheckerAt, 3);
        assertEquals("陈静", rowText(list, 2, R.id.tvName_checker_myStore_Show));
        // The added user gets userId 5, appended after the seeded 3 and 4.
        assertEquals(List.of(3L, 4L, 5L), checkerUserIds());
    }

    @Test
    public void checkerIsRemovedAfterConfirming() {
        StoreCheckerActivity checkers = openCheckers();
        RecyclerView list = checkers.findViewById(R.id.rv_storeCheckerAt);
        click(row(list, 0).findViewById(R.id.tvDel_checker_myStore_Show));
        assertEquals("是否移除该核销员", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("刘建国", rowText(list, 0, R.id.tvName_checker_myStore_Show));
        // Only userId 4 remains linked to store 1.
        assertEquals(List.of(4L), checkerUserIds());
        // The employees table still has a row with id 3 after the removal.
        assertNotNull(server.db().table("employees").byId(3));
    }

    @Test
    public void twoCheckersRemovedBeforeEitherAnswerAreBothRemoved() {
        StoreCheckerActivity checkers = openCheckers();
        RecyclerView list = checkers.findViewById(R.id.rv_storeCheckerAt);
        List<Throwable> thrown = uncaught();
        synchronized (server.db()) { // the server answers neither removal until both are asked
            for (int position = 0; position < 2; position++) {
                // Both delete taps use positions from the list as first loaded, since no answer
                // can arrive while the lock is held.
                click(row(list, position).findViewById(R.id.tvDel_checker_myStore_Show));
                answerDialog(R.id.tvYes_myDialog);
            }
        }
        waitFor(() -> checkerUserIds().isEmpty());
        // The wait stops early if anything was thrown, so the next assertion reports it instead of
        // the wait timing out.
        waitFor(() -> !thrown.isEmpty() || row(list, 0).findViewById(R.id.tvName_checker_myStore_Show) == null);
        assertEquals(List.of(), thrown);
    }
}
