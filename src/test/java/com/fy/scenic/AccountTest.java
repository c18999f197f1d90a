/*
 * Drives the login, agreement, store-list, log-out, store-application and main screens end to end
 * under Robolectric, with the stub server answering the app's requests. Each test starts a screen,
 * types and clicks by view id and waits for the asynchronous answers. It then checks toasts,
 * dialogs, the started activity, list rows and the "user" preferences file. Some tests first
 * change the stub's answers with server.fail, server.page or server.revokeTokens, or read its
 * tables to get the expected text.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fy.scenic.api.APIContent;
import com.fy.scenic.fragment.HomeFragment;
import com.fy.scenic.fragment.MessageFragment;
import com.fy.scenic.fragment.SettingFragment;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scenic.stub.StubServer;

/** Log in, the agreement, the store list, log-out, the store application and the home tab (J01–J08). */
public class AccountTest extends ScreenTest {

    /**
     * Clicks the style-1 check image before any typing, as the SMS test does for style 2 before it
     * logs in.
     */
    private LoginActivity openLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.imgCheck_style1_loginAt);
        return login;
    }

    /**
     * The "user" file holds userid and storeId, which the tests read to see what a login, a store
     * pick or a log-out left behind.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void passwordLoginListsTheUsersStores() {
        LoginActivity login = openLogin();
        type(login, R.id.edtPhone_style1_loginAt, PHONE);
        type(login, R.id.edtPwd_style1_loginAt, "wrong");
        click(login, R.id.tvGo_style1_loginAt);
        // A wrong password is checked only for mentioning 密码, not for exact wording.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));

        type(login, R.id.edtPwd_style1_loginAt, PASSWORD);
        click(login, R.id.tvGo_style1_loginAt);
        waitForToast("登录成功");
        assertEquals("1", prefs().getString("userid", ""));
        MyStoreActivity stores = next(login, MyStoreActivity.class);
        // PHONE's stub data gives two stores, and the first is named 云途示例景区.
        RecyclerView list = waitForRows(stores, R.id.rv_myStoreAt, 2);
        assertEquals("云途示例景区", text(row(list, 0), R.id.item_text_storeName));
    }

    @Test
    public void failedLoginClosesItsProgressAndSaysTheNetworkIsBusy() {
        // Both login endpoints fail, so the password path and then the SMS path each meet the
        // error.
        server.fail("store/loginForApp", true);
        server.fail("user/msgCodeLoginForApp", true);
        LoginActivity login = openLogin();
        type(login, R.id.edtPhone_style1_loginAt, PHONE);
        type(login, R.id.edtPwd_style1_loginAt, PASSWORD);
        click(login, R.id.tvGo_style1_loginAt);
        // The progress dialog is taken right after the click, while the request is pending, and
        // must be closed once the error toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(progress.isShowing());

        // Clears the first toast so the second wait starts with no toast shown.
        ShadowToast.reset();
        click(login, R.id.tvMethod_style1_loginAt);
        type(login, R.id.edtPhone_style2_loginAt, PHONE);
        type(login, R.id.edtCode_style2_loginAt, "123456");
        click(login, R.id.tvGo_style2_loginAt);
        Dialog again = ShadowDialog.getLatestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(again.isShowing());
    }

    @Test
    public void smsLoginWithTheSentCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvMethod_style1_loginAt);
        click(login, R.id.imgCheck_style2_loginAt);
        type(login, R.id.edtPhone_style2_loginAt, PHONE);
        click(login, R.id.tv_getCode_loginAt);
        waitForToast("验证码已发送");
        waitFor(() -> text(login, R.id.tv_getCode_loginAt).startsWith("重新发送（"));
        String code = server.smsCode(PHONE, StubServer.SMS_LOGIN);

        // Always types a wrong code: "111111" if the real code is "000000", else "000000".
        type(login, R.id.edtCode_style2_loginAt, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.tvGo_style2_loginAt);
        waitForToast("验证码错误");
        // A rejected code must not start any screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, R.id.edtCode_style2_loginAt, code);
        click(login, R.id.tvGo_style2_loginAt);
        waitForToast("登录成功");
        next(login, MyStoreActivity.class);
    }

    @Test
    public void agreementOpensThePolicyPageUnderItsTitle() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.layout_agreement_loginAt);
        StoreActivateRuleActivity rule = next(login, StoreActivateRuleActivity.class);
        assertTrue(text(rule, R.id.tv_title_storeActivateRuleAt).endsWith("用户协议及隐私政策"));
        WebView web = rule.findViewById(R.id.webView_storeActivateRuleAt);
        // The policy page loads the URL from APIContent.getUserAgreement().
        assertEquals(APIContent.getUserAgreement(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pickingAStoreOpensItsHome() {
        signIn(PHONE, "");
        MyStoreActivity stores = start(MyStoreActivity.class);
        RecyclerView list = waitForRows(stores, R.id.rv_myStoreAt, 2);
        click(row(list, 0));
        // Picking the first row stores its id, 1, as storeId before MainActivity opens.
        assertEquals("1", prefs().getString("storeId", ""));
        MainActivity main = next(stores, MainActivity.class);
        waitFor(() -> "云途示例景区".equals(text(main, R.id.tvName_homeFm)));
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() {
        JsonObject user = signIn(PHONE, "");
        // Revokes the tokens of the signed-in user's id, so the store list's first request meets
        // an expired token.
        server.revokeTokens(user.get("id").getAsLong());
        MyStoreActivity stores = start(MyStoreActivity.class);
        assertTrue(dialogMessage().contains("请重新登录"));
        // Tapping MyDialog's yes button clears userid and goes back to LoginActivity.
        answerDialog(R.id.tvYes_myDialog);
        assertEquals("", prefs().getString("userid", ""));
        next(stores, LoginActivity.class);
    }

    @Test
    public void storeApplicationReachesTheApplicantsStoreList() throws Exception {
        StoreEnterActivity apply = start(StoreEnterActivity.class);
        click(apply, R.id.img_show_store_apply);
        answerPicker(apply, photo("door.png"));
        answerCrop(apply);
        type(apply, R.id.edt_store_apply_name, "新开的茶馆");
        type(apply, R.id.edt_store_apply_masterPhone, "13700000000");
        click(apply, R.id.getCode_tv_storeEnterAt);
        waitForToast("验证码已发送");
        type(apply, R.id.edt_store_apply_phoneCode, server.smsCode("13700000000", StubServer.SMS_LOGIN));
        click(apply, R.id.img_store_apply_regionId);
        pick(0, 0, 0);
        click(apply, R.id.tv_store_apply);
        // Everything but the store type is filled in, so the first submit stops on the type check.
        waitForToast("请选择店铺类别");

        click(apply, R.id.img_store_apply_typeId);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        // Index 1 of the type picker is 特色美食, which is stored as itemType 2 on the new row in the
        // stores table.
        pick(1);
        assertEquals("特色美食", text(apply, R.id.tv_store_apply_typeId));
        click(apply, R.id.tv_store_apply);
        waitFor(() -> dialogMessage().contains("开店申请已提交"));
        JsonObject store = server.db().table("stores").first("name", "新开的茶馆");
        assertEquals(2, store.get("itemType").getAsInt());

        // Signing in with the applicant's phone shows only the new store.
        signIn("13700000000", "");
        MyStoreActivity stores = start(MyStoreActivity.class);
        waitForRow(stores, R.id.rv_myStoreAt, 0, R.id.item_text_storeName, "新开的茶馆");
        assertEquals(1, ((RecyclerView) stores.findViewById(R.id.rv_myStoreAt)).getAdapter().getItemCount());
    }

    /** The crop screen comes back cancelled. */
    private static void cancelCrop(Activity activity) {
        // Takes the pending for-result request, here the crop, and answers it with RESULT_CANCELED
        // and no data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aPhotoWhoseCropIsCancelledIsAskedForAgain() throws Exception {
        StoreEnterActivity apply = start(StoreEnterActivity.class);
        click(apply, R.id.img_show_store_apply);
        answerPicker(apply, photo("door.png"));
        cancelCrop(apply);
        click(apply, R.id.tv_store_apply);
        // A cancelled crop leaves no photo, so submitting asks for the store photo.
        assertEquals("请选择店铺头像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsTheStoreTodayYesterdayBannersAndNotice() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // Waiting for today's money shows the home answer has arrived; the other figures are then
        // checked without waiting.
        waitFor(() -> "444.0".equals(text(main, R.id.tvMoney_today_homeFm)));
        assertEquals("云途示例景区", text(main, R.id.tvName_homeFm));
        assertEquals("3", text(main, R.id.tvOrderNum_today_homeFm));
        assertEquals("100.0", text(main, R.id.tvMoney_yesterday_homeFm));
        assertEquals("2", text(main, R.id.tvOrderNum_yesterday_homeFm));
        JsonObject notice = server.db().table("notices").first("storeId", 1);
        // The notice shown is the title and the content joined with nothing between them, taken
        // from store 1's first notice row.
        String noticeText = notice.get("noticeTitle").getAsString() + notice.get("noticeContent").getAsString();
        waitFor(() -> noticeText.equals(text(main, R.id.tvNotice_homeFm)));
        // Takes the banner's first inner ViewPager, then waits for its adapter to reach the
        // expected page count.
        ViewPager pages = views(main.findViewById(R.id.banner_homeFm), ViewPager.class).get(0);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6);

        // The bottom bar has three rows, and each click must leave exactly its own fragment
        // visible.
        RecyclerView bar = waitForRows(main, R.id.rv_mainAt, 3);
        click(row(bar, 1));
        assertEquals(MessageFragment.class, shownFragment(main).getClass());
        click(row(bar, 2));
        assertEquals(SettingFragment.class, shownFragment(main).getClass());
        click(row(bar, 0));
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
    }

    @Test
    public void recreatedMainShowsOneHomeTab() throws Exception {
        signIn();
        // setup() takes the activity to resumed, and recreate() rebuilds it as a configuration
        // change would; shownFragment fails if two home fragments are visible.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitForAnswers();
        screen.recreate();
        waitForAnswers();
        assertEquals(HomeFragment.class, shownFragment(screen.get()).getClass());
        screen.pause().stop().destroy();
    }

    /** Holds the answers of these paths until the latch opens, then gives each its body. */
    private CountDownLatch hold(String... pathsAndBodies) {
        // One latch serves all paths: every handler blocks on the server side until the test
        // counts it down once. Arguments come in path, body pairs.
        CountDownLatch latch = new CountDownLatch(1);
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            server.page(pathsAndBodies[i], req -> {
                latch.await();
                return new StubServer.Raw(200, "application/json; charset=utf-8", body);
            });
        }
        return latch;
    }

    @Test
    public void tabsClosedBeforeTheirAnswersLeaveThemAlone() throws Exception {
        // Holds a good store-info answer and a failing message answer that carries a msg; the test
        // checks that no toast ever appears for it.
        CountDownLatch answers = hold(
                "store/getStoreInfo", "{\"status\":200,\"msg\":\"\",\"data\":{\"name\":\"云途示例景区\",\"mobile\":\"" + PHONE + "\",\"storeImage\":\"\"}}",
                "message/getUserMessage", "{\"status\":400,\"msg\":\"请稍后再试\"}");
        List<Throwable> thrown = uncaught();
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView bar = waitForRows(screen.get(), R.id.rv_mainAt, 3);
        // Visits the message and setting tabs while their answers are still held.
        click(row(bar, 1));
        click(row(bar, 2));
        // The screen is destroyed before any held answer is released.
        screen.pause().stop().destroy();
        answers.countDown();
        waitForAnswers();
        // Late answers must neither throw nor toast.
        assertEquals(List.of(), thrown);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static Fragment shownFragment(MainActivity main) {
        // Asserts that at most one fragment is visible and returns it, or null if none is visible.
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void logOutClearsTheSession() {
        signIn(PHONE, "");
        MyStoreActivity stores = start(MyStoreActivity.class);
        waitForRows(stores, R.id.rv_myStoreAt, 2);
        // The switch image logs out: the whole "user" file is emptied and LoginActivity opens.
        click(stores, R.id.img_change_myStoreAt);
        assertTrue(prefs().getAll().isEmpty());
        assertNotNull(next(stores, LoginActivity.class));
    }
}
