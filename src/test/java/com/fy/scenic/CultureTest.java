/*
 * Drives the culture-event, league-coupon, settlement and payment-account screens end to end under
 * Robolectric, against a stub server whose in-memory tables the tests seed beforehand and read
 * back afterwards. Each test signs in, opens or navigates to a screen, clicks views and dialogs
 * through the ScreenTest helpers, and waits for list rows, toasts or dialog messages before
 * asserting on them. The private helpers change seeded rows, such as account state or an event's
 * pass status, before a screen is created, because the screens load that state when they open.
 * Failure tests make a named endpoint fail and check the toast shown and that progress dialogs
 * close.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fy.scenic.culture.AppCouponAppliedActivity;
import com.fy.scenic.culture.AppCouponApplyActivity;
import com.fy.scenic.culture.CultureFinanceActivity;
import com.fy.scenic.culture.CultureManagerActivity;
import com.fy.scenic.culture.CultureProActivity;
import com.fy.scenic.culture.CultureProApplyActivity;
import com.fy.scenic.culture.CultureSignActivity;
import com.fy.scenic.culture.CultureStoreActivity;
import com.fy.scenic.culture.CultureStoreApplyActivity;
import com.fy.scenic.culture.CultureTicketActivity;
import com.fy.scenic.culture.CultureTicketApplyActivity;
import com.fy.scenic.culture.PaymentApplyOneActivity;
import com.fy.scenic.culture.PaymentApplyThreeActivity;
import com.fy.scenic.culture.PaymentApplyTwoActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scenic.stub.CultureAccountApi;
import scenic.stub.StubServer;

/** Culture events, league coupons, settlement and the payment account (J50–J63). */
public class CultureTest extends ScreenTest {

    /**
     * Signs in first and then starts the culture hub, so any seeded row a test changes must be
     * changed before this call for the hub to see it.
     */
    private CultureManagerActivity openCulture() {
        signIn();
        return start(CultureManagerActivity.class);
    }

    /** The store's payment-account row, with the state a review would have left. */
    private JsonObject account(String state) {
        // Changes the first storeId 1 row in place and returns that same object, so callers can
        // add more properties, such as a company name or phone, before opening a screen. Nothing
        // is opened here.
        JsonObject row = server.db().table("allInPayAccounts").first("storeId", 1);
        row.addProperty("state", state);
        return row;
    }

    /** The review passed the store for an event. */
    private void passEvent(int managerId) {
        // Matches on both store 1 and the given event id. Setting applyStatus to 5 lets that event
        // appear as a category in the apply dialogs and as a tab in the "my applications" lists.
        // For example, passEvent(3) is what puts the province category at dialog row 1 in the
        // ticket test.
        JsonObject apply = server.db().table("storeCouponApplies")
                .find(a -> a.get("storeId").getAsInt() == 1 && a.get("couponManagerId").getAsInt() == managerId);
        apply.addProperty("applyStatus", "5");
    }

    /** Taps the account button once the screen has its state (before, it only toasts 认证状态异常). */
    private static void tapAccount(CultureManagerActivity culture) {
        // waitFor retries the lambda. Each attempt clears the toast record, taps once, and
        // succeeds only if no toast followed, meaning the state had loaded and the tap led to a
        // dialog or another screen. Resetting first keeps a toast from an earlier attempt from
        // deciding a later one.
        waitFor(() -> {
            ShadowToast.reset();
            click(culture, R.id.imgPayApply_cultureManagerAt);
            return ShadowToast.getTextOfLatestToast() == null;
        });
    }

    /** The text of a row's slanted status tag (the stand-in keeps it as content description). */
    private static String tag(View row) {
        // Prefixing with an empty string turns a missing description into the text "null" rather
        // than throwing, so a row with no tag fails the equality check instead of crashing the
        // test.
        return "" + row.findViewById(R.id.tvTag_item_culture_benefit_show).getContentDescription();
    }

    /** Clicks the view of that id in the latest dialog. */
    private static void clickInDialog(int id) {
        // Looks the id up in the dialog that appeared most recently, so it must be called while
        // the intended dialog is still the latest one.
        click(latestDialog().findViewById(id));
    }

    /** Row pos of a list inside the latest dialog. */
    private static View dialogRow(int listId, int pos) {
        // Uses the latest dialog's list, for example the category list in the product and ticket
        // apply dialogs.
        return row(latestDialog().findViewById(listId), pos);
    }

    /** Picks a photo for the screen's pending picker and waits for its compression. */
    private static void pickPhoto(Activity activity, String name) throws Exception {
        // Answering the picker starts a compression that shows a progress dialog. The helper
        // captures that dialog and waits for it to hide, so the compressed file is in place before
        // the test taps anything else.
        answerPicker(activity, photo(name));
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void storeAppliesToAnEventAfterReadingTheRules() {
        CultureManagerActivity culture = openCulture();
        click(culture, R.id.tv_storeApply_cultureManagerAt);
        CultureStoreActivity events = next(culture, CultureStoreActivity.class);
        // Row 1 of the events list is expected to be the city-level event. Its description text is
        // the wait condition because rows fill in asynchronously.
        View city = waitForRow(events, R.id.rv_cultureStoreAt, 1, R.id.tvDesc_item_culture_benefit_show, "市级惠民商户");
        assertEquals("市级惠民季", text(city, R.id.tvTitle_item_culture_benefit_show));
        assertEquals("未申请", tag(city));

        click(city);
        // The rules dialog's text is read through its content root. Only a fragment is checked, so
        // the test does not depend on the full wording.
        assertTrue(text(latestDialog().findViewById(android.R.id.content), R.id.tvContent_dialog_culture_store_apply_show)
                .contains("组委会共同审核"));
        clickInDialog(R.id.tvSure_dialog_culture_store_apply_show);
        assertEquals("店铺申请已提交，请耐心等待", dialogMessage());
        // Once submitted, the store-1 application for event 2 must be saved with applyStatus "1".
        JsonObject apply = server.db().table("storeCouponApplies")
                .find(a -> a.get("storeId").getAsInt() == 1 && a.get("couponManagerId").getAsInt() == 2);
        assertEquals("1", apply.get("applyStatus").getAsString());
    }

    @Test
    public void storeApplicationsScreenShowsEachEventsReviewStage() {
        signIn();
        CultureStoreActivity events = start(CultureStoreActivity.class);
        click(events, R.id.tvApply_cultureStoreAt);
        CultureStoreApplyActivity applied = next(events, CultureStoreApplyActivity.class);
        waitForRows(applied, R.id.rv_cultureStoreApplyAt, 3);
        // Rows in list order, each giving the title, the tag text and the status line. An event
        // the store never applied for has an empty status line.
        String[][] expected = {{"区级惠民季", "已通过", "云平台审核成功"}, {"市级惠民季", "未申请", ""}, {"省级惠民季", "审核中", "云平台审核中"}};
        for (int i = 0; i < 3; i++) {
            View row = waitForRow(applied, R.id.rv_cultureStoreApplyAt, i, R.id.tvTitle_item_culture_benefit_show, expected[i][0]);
            assertEquals(expected[i][1], tag(row));
            assertEquals(expected[i][2], text(row, R.id.tvStatus_item_culture_benefit_show));
        }
    }

    @Test
    public void productIsAppliedToAnEventUnderTheChosenCategory() {
        CultureManagerActivity culture = openCulture();
        click(culture, R.id.imgPro_cultureManagerAt);
        CultureProActivity products = next(culture, CultureProActivity.class);
        View guide = waitForRow(products, R.id.rv_cultureProAt, 0, R.id.tvTitle_item_culture_pro_show, "景区导览手册（免费领取）");
        // The full list holds exactly three products, so an extra or missing row fails here.
        assertEquals(3, ((RecyclerView) products.findViewById(R.id.rv_cultureProAt)).getAdapter().getItemCount());

        click(guide.findViewById(R.id.tvApply_item_culture_pro_show));
        // Confirming before a category is chosen only shows a toast and leaves the dialog open.
        // That is why the same dialog's list can be used right after.
        clickInDialog(R.id.tvSure_dialog_culture_ticket_apply_show);
        waitForToast("请选择申请的类目");
        View category = dialogRow(R.id.rv_dialog_culture_ticket_apply_show, 0);
        assertEquals("区级惠民商户", text(category, R.id.tvTitle_culture_type_apply_show_item));
        click(category);
        // Choosing a category replaces the dialog's body with that category's rules, which are
        // checked before confirming.
        assertEquals("区级惠民消费券适用于店内文创商品与景区门票",
                text(latestDialog().findViewById(android.R.id.content), R.id.tvContent_dialog_culture_ticket_apply_show));
        clickInDialog(R.id.tvSure_dialog_culture_ticket_apply_show);
        assertEquals("惠民季商品申请成功", dialogMessage());
        // The submitted application for item 105 is stored with status "1".
        assertEquals("1", server.db().table("itemCouponApplies").first("itemId", 105).get("status").getAsString());
    }

    @Test
    public void myProductApplicationsAreListedByEventTab() {
        // Passing event 3 gives the screen a second tab. The added row is an application for item
        // 103 under that event with status "3", expected to be the only row on that tab.
        passEvent(3);
        server.db().table("itemCouponApplies").add("storeId", 1, "itemId", 103, "couponManagerId", 3, "status", "3",
                "applyTime", server.now());
        signIn();
        CultureProActivity products = start(CultureProActivity.class);
        click(products, R.id.tvApply_cultureProAt);
        CultureProApplyActivity mine = next(products, CultureProApplyActivity.class);
        RecyclerView tabs = waitForRows(mine, R.id.rvTop_cultureProApplyAt, 2);
        assertEquals("省级文旅示范商户", text(row(tabs, 1), R.id.tvName_item_topTab_show));
        // Tab 0's three rows in order, each with the review text its stored status maps to.
        String[][] expected = {{"青瓷茶杯（单只）", "总后台审核中"}, {"景区导览手册（免费领取）", "总后台审核失败"}, {"手工剪纸·福字窗花", "云平台审核成功"}};
        for (int i = 0; i < 3; i++) {
            View row = waitForRow(mine, R.id.rv_cultureProApplyAt, i, R.id.tvTitle_item_culture_pro_apply_show, expected[i][0]);
            assertEquals(expected[i][1], text(row, R.id.tvApply_item_culture_pro_apply_show));
        }

        // Switching tabs reloads the list, so the wait is on the new first row, and the count
        // confirms that tab 0's rows are gone.
        click(row(tabs, 1));
        View card = waitForRow(mine, R.id.rv_cultureProApplyAt, 0, R.id.tvTitle_item_culture_pro_apply_show, "景区风光明信片（10张装）");
        assertEquals("云平台审核中", text(card, R.id.tvApply_item_culture_pro_apply_show));
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.rv_cultureProApplyAt)).getAdapter().getItemCount());
    }

    @Test
    public void productPricesKeepTheirCents() {
        // A fractional price such as 12.9 checks that both the catalogue and the applied list
        // print it as ￥12.9 and do not round it to a whole number.
        server.db().table("items").byId(105).addProperty("price", 12.9);
        signIn();
        CultureProActivity products = start(CultureProActivity.class);
        View guide = waitForRow(products, R.id.rv_cultureProAt, 0, R.id.tvTitle_item_culture_pro_show, "景区导览手册（免费领取）");
        assertEquals("￥12.9", text(guide, R.id.tvPrice_item_culture_pro_show));
        click(products, R.id.tvApply_cultureProAt);
        CultureProApplyActivity mine = next(products, CultureProApplyActivity.class);
        View applied = waitForRow(mine, R.id.rv_cultureProApplyAt, 1, R.id.tvTitle_item_culture_pro_apply_show, "景区导览手册（免费领取）");
        assertEquals("￥12.9", text(applied, R.id.tvPrice_item_culture_pro_apply_show));
    }

    @Test
    public void ticketIsAppliedToAnEventTheStoreHasPassed() {
        // Without this pass, event 3 would not be offered as a category, and dialog row 1 would
        // not be the province entry.
        passEvent(3);
        CultureManagerActivity culture = openCulture();
        click(culture, R.id.imgTicket_cultureManagerAt);
        CultureTicketActivity tickets = next(culture, CultureTicketActivity.class);
        View child = waitForRow(tickets, R.id.rv_cultureTicketAt, 0, R.id.tvTitle_item_culture_ticket_show, "儿童票（1.2-1.4米）");
        // Price and stock are read from the first ticket row before applying, which confirms the
        // list's formatting: a currency sign, and a count followed by 张.
        assertEquals("￥50", text(child, R.id.tvPrice_item_culture_ticket_show));
        assertEquals("200张", text(child, R.id.tvNum_item_culture_ticket_show));

        click(child.findViewById(R.id.tvApply_item_culture_ticket_show));
        View province = dialogRow(R.id.rv_dialog_culture_ticket_apply_show, 1);
        assertEquals("省级文旅示范商户", text(province, R.id.tvTitle_culture_type_apply_show_item));
        click(province);
        assertEquals("省级文旅消费券仅适用于景区门票",
                text(latestDialog().findViewById(android.R.id.content), R.id.tvContent_dialog_culture_ticket_apply_show));
        clickInDialog(R.id.tvSure_dialog_culture_ticket_apply_show);
        assertEquals("惠民季门票申请成功", dialogMessage());
        // The child ticket is ticket 302. Its application under event 3 must be stored with status
        // "1".
        JsonObject apply = server.db().table("ticketCouponApplies")
                .find(a -> a.get("ticketId").getAsInt() == 302 && a.get("couponManagerId").getAsInt() == 3);
        assertEquals("1", apply.get("status").getAsString());
    }

    @Test
    public void myTicketApplicationsAreListedByEventTab() {
        passEvent(3);
        // A status "4" application for ticket 301 under event 3 is what later shows on tab 1 as
        // the refused adult ticket.
        server.db().table("ticketCouponApplies").add("storeId", 1, "ticketId", 301, "couponManagerId", 3, "status", "4",
                "applyTime", server.now());
        signIn();
        CultureTicketActivity tickets = start(CultureTicketActivity.class);
        click(tickets, R.id.tvApply_cultureTicketAt);
        CultureTicketApplyActivity mine = next(tickets, CultureTicketApplyActivity.class);
        RecyclerView tabs = waitForRows(mine, R.id.rvTop_cultureTicketApplyAt, 2);
        assertEquals("区级惠民商户", text(row(tabs, 0), R.id.tvName_item_topTab_show));
        View child = waitForRow(mine, R.id.rv_cultureTicketApplyAt, 0, R.id.tvTitle_item_my_culture_ticket_show, "儿童票（1.2-1.4米）");
        assertEquals("总后台审核中", text(child, R.id.tvApply_item_my_culture_ticket_show));
        View adult = waitForRow(mine, R.id.rv_cultureTicketApplyAt, 1, R.id.tvTitle_item_my_culture_ticket_show, "成人票");
        assertEquals("云平台审核成功", text(adult, R.id.tvApply_item_my_culture_ticket_show));
        // The validity period is printed as a start and an end joined by " 至 ", so only the
        // separator is checked.
        assertTrue(text(adult, R.id.tvTime_item_my_culture_ticket_show).contains(" 至 "));

        click(row(tabs, 1));
        // On tab 1 the wait keys on the status text rather than the title, because the title is
        // asserted separately.
        View refused = waitForRow(mine, R.id.rv_cultureTicketApplyAt, 0, R.id.tvApply_item_my_culture_ticket_show, "云平台审核失败");
        assertEquals("成人票", text(refused, R.id.tvTitle_item_my_culture_ticket_show));
    }

    @Test
    public void settlementCardsAndOrderListsPerRegionLevel() {
        CultureManagerActivity culture = openCulture();
        click(culture, R.id.imgFinance_cultureManagerAt);
        CultureFinanceActivity finance = next(culture, CultureFinanceActivity.class);
        ViewPager cards = finance.findViewById(R.id.vp_cultureFinanceAt);
        // One settlement card per region level. layOut is needed so the pager creates its child
        // views before getChildAt is used.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);
        layOut(cards);
        View city = cards.getChildAt(1);
        assertEquals("市局结算", text(city, R.id.tvName_culture_finance_pager_show));
        // The card's payment is sale minus discount: 164.0 − 30.0 = 134.0.
        assertEquals("164.0", text(city, R.id.tvSale_culture_finance_pager_show));
        assertEquals("30.0", text(city, R.id.tvDiscount_culture_finance_pager_show));
        assertEquals("134.0", text(city, R.id.tvPayment_culture_finance_pager_show));
        View order = waitForRow(finance, R.id.rv_cultureFinanceAt, 0, R.id.tvOrder_item_culture_finance_show, "订单号：SO20000301");
        assertEquals("+70.0", text(order, R.id.tvPrice_item_culture_finance_show));

        // Changing the current card reloads the order list for that level. Each wait keys on a row
        // expected only in the new list.
        cards.setCurrentItem(1);
        waitForRow(finance, R.id.rv_cultureFinanceAt, 1, R.id.tvName_item_culture_finance_show, "青瓷茶杯（单只）");
        cards.setCurrentItem(2);
        View district = waitForRow(finance, R.id.rv_cultureFinanceAt, 0, R.id.tvName_item_culture_finance_show, "景区风光明信片（10张装）");
        assertEquals("+14.9", text(district, R.id.tvPrice_item_culture_finance_show));
        // The third card's list has exactly two orders. The first is credited +14.9.
        assertEquals(2, ((RecyclerView) finance.findViewById(R.id.rv_cultureFinanceAt)).getAdapter().getItemCount());
    }

    @Test
    public void leagueCouponIsAppliedForWithAUsageNote() {
        CultureManagerActivity culture = openCulture();
        click(culture, R.id.imgCouponApply_cultureManagerAt);
        AppCouponApplyActivity coupons = next(culture, AppCouponApplyActivity.class);
        View jinan = waitForRow(coupons, R.id.rv_appCouponApplyAt, 0, R.id.tvTitle_item_app_coupon_apply_show, "济南亲子游券 满150减30");
        assertEquals("使用城市：济南市", text(jinan, R.id.tvCity_item_app_coupon_apply_show));

        click(jinan.findViewById(R.id.tvApply_item_app_coupon_apply_show));
        // Confirming with an empty usage note only shows a toast, so the dialog stays open to be
        // filled in.
        clickInDialog(R.id.tv_sure_app_coupon_apply_dialog);
        waitForToast("请输入用券说明");
        ((TextView) latestDialog().findViewById(R.id.edt_code_app_coupon_apply_dialog)).setText("亲子套票可用");
        clickInDialog(R.id.tv_sure_app_coupon_apply_dialog);
        assertEquals("您的申请已提交 \n 请耐心等待审核", dialogMessage());
        // last() takes the newest coupon-4 row, which is the one just applied for. Its remark and
        // status 1 are what the app sent.
        JsonObject applied = server.db().table("storeCoupons").last(c -> c.get("couponId").getAsInt() == 4);
        assertEquals("亲子套票可用", applied.get("remark").getAsString());
        assertEquals(1, applied.get("storeCouponStatus").getAsInt());

        // Dismissing the result dialog reloads the list. The coupon just applied for drops out,
        // leaving a single row.
        answerDialog(R.id.tvYes_myDialog);
        waitForRow(coupons, R.id.rv_appCouponApplyAt, 0, R.id.tvTitle_item_app_coupon_apply_show, "景区门票券 满200减50");
        assertEquals(1, ((RecyclerView) coupons.findViewById(R.id.rv_appCouponApplyAt)).getAdapter().getItemCount());
    }

    @Test
    public void myCouponApplicationsRefreshAndLoadMore() {
        signIn();
        AppCouponApplyActivity coupons = start(AppCouponApplyActivity.class);
        click(coupons, R.id.tvApply_appCouponApplyAt);
        AppCouponAppliedActivity mine = next(coupons, AppCouponAppliedActivity.class);
        waitForRow(mine, R.id.rv_appCouponAppliedAt, 0, R.id.tvTitle_item_app_coupon_apply_show, "青岛市民专享券 满50减10");

        // Added after the first load, so only a refresh can show it. The pull-down must bring it
        // in as row 0, ahead of the coupon listed before.
        server.db().table("storeCoupons").add("storeId", 1, "couponId", 3, "storeCouponStatus", 1, "remark", "门票可用",
                "createTime", server.now());
        SmartRefreshLayout refresh = mine.findViewById(R.id.refresh_appCouponAppliedAt);
        drag(refresh, 200, 800);
        waitForRow(mine, R.id.rv_appCouponAppliedAt, 0, R.id.tvTitle_item_app_coupon_apply_show, "景区门票券 满200减50");
        waitForRow(mine, R.id.rv_appCouponAppliedAt, 1, R.id.tvTitle_item_app_coupon_apply_show, "青岛市民专享券 满50减10");

        // Dragging upward asks for more rows. With none left, the toast appears and the count
        // stays at two.
        drag(refresh, 200, -400);
        waitForToast("已全部加载");
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.rv_appCouponAppliedAt)).getAdapter().getItemCount());
    }

    @Test
    public void accountButtonRoutesByTheVerificationState() {
        // Pairs of state and expected dialog message, stepped two at a time. Each pass opens a new
        // hub, because the state is read when the hub starts.
        String[] dialogs = {"2", "店铺信息审核中……", "3", "审核已通过", "7", "店铺已认证成功"};
        for (int i = 0; i < dialogs.length; i += 2) {
            account(dialogs[i]);
            tapAccount(openCulture());
            assertEquals(dialogs[i + 1], dialogMessage());
        }
        // States that route straight to a screen instead of a dialog, checked through the intent
        // each hub started.
        Object[][] screens = {{"1", PaymentApplyOneActivity.class}, {"5", PaymentApplyThreeActivity.class},
                {"6", CultureSignActivity.class}};
        for (Object[] route : screens) {
            account((String) route[0]);
            CultureManagerActivity culture = openCulture();
            tapAccount(culture);
            assertEquals(((Class<?>) route[1]).getName(), shadowOf(culture).getNextStartedActivity().getComponent().getClassName());
        }

        // State 4 asks the user to edit. Confirming starts step one with type 2, and starting the
        // form with that intent must prefill it from the rejected row.
        JsonObject rejected = account("4");
        rejected.addProperty("companyName", "青岛云途文旅发展有限公司");
        rejected.addProperty("legalPhone", "13800000000");
        CultureManagerActivity culture = openCulture();
        tapAccount(culture);
        assertEquals("审核失败,请修改后重新提交", dialogMessage());
        answerDialog(R.id.tvYes_myDialog);
        Intent edit = shadowOf(culture).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("type", 0));
        PaymentApplyOneActivity form = start(PaymentApplyOneActivity.class, edit);
        waitFor(() -> "青岛云途文旅发展有限公司".equals(text(form, R.id.edt_company_name_bindPayAt)));
        assertEquals("13800000000", text(form, R.id.edt_phone_bindPayAt));
    }

    @Test
    public void applyStepOneRequiresEachFieldAndPictureThenOpensStepTwo() throws Exception {
        CultureManagerActivity culture = openCulture();
        tapAccount(culture);
        PaymentApplyOneActivity form = next(culture, PaymentApplyOneActivity.class);
        // The form shows a loading dialog while it fetches. Once it closes, the company field must
        // still be empty, since the seeded row holds no company data.
        Dialog loading = latestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("", text(form, R.id.edt_company_name_bindPayAt));

        // Each step gives the toast expected when Next is tapped with that field still missing,
        // then the field and its value. The order must match the form's validation order, or the
        // wrong toast comes first.
        Object[][] steps = {{"请输入企业名称", R.id.edt_company_name_bindPayAt, "青岛云途文旅发展有限公司"},
                {"请输入企业地址", R.id.edt_company_address_bindPayAt, "青岛市崂山区海口路1号"},
                {"请输入统一社会信用", R.id.edt_company_xinYong_bindPayAt, "91370212MA3C0000X1"},
                {"请输入法人姓名", R.id.edt_legalPerson_bindPayAt, "王云途"},
                {"请上传企业的营业执照", R.id.img_company_poster_bindPayAt, "licence.png"},
                {"请上传法人身份证正面照片", R.id.imgHead_IDCard_bindPayAt, "front.png"},
                {"请上传法人身份证反面照片", R.id.imgTail_IDCard_bindPayAt, "back.png"},
                {"请输入法人证件号码", R.id.edt_IDCard_bindPayAt, "370212198001010011"},
                {"请输入法人手机号码", R.id.edt_phone_bindPayAt, "13800000000"}};
        for (Object[] step : steps) {
            click(form, R.id.tvNext_paymentApplyOneAt);
            waitForToast((String) step[0]);
            int id = (Integer) step[1];
            // Text inputs are TextViews and get typed into. Picture fields are not, so they open
            // the picker and take a photo instead.
            if (form.findViewById(id) instanceof TextView) {
                type(form, id, (String) step[2]);
            } else {
                click(form, id);
                pickPhoto(form, (String) step[2]);
            }
        }
        click(form, R.id.tvNext_paymentApplyOneAt);
        // After the last field, Next starts step two. The credit code and the compressed
        // back-of-card path must be passed along, and that path must point at a real file.
        Intent two = shadowOf(form).getNextStartedActivity();
        assertEquals(PaymentApplyTwoActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("91370212MA3C0000X1", two.getStringExtra("uniCredit"));
        assertTrue(new File(two.getStringExtra("imgPath_back_new")).isFile());
    }

    @Test
    public void applyStepTwoSubmitsTheBankAccountAndTheServerHoldsTheApplication() throws Exception {
        signIn();
        // Builds the step-one extras by hand so step two can be tested without going through step
        // one.
        Intent intent = new Intent(context(), PaymentApplyTwoActivity.class)
                .putExtra("companyName", "青岛云途文旅发展有限公司").putExtra("companyAddress", "青岛市崂山区海口路1号")
                .putExtra("uniCredit", "91370212MA3C0000X1").putExtra("legalName", "王云途")
                .putExtra("legalIds", "370212198001010011").putExtra("legalPhone", "13800000000")
                .putExtra("imgPath_orz_new", photo("licence.png").getPath())
                .putExtra("imgPath_front_new", photo("front.png").getPath())
                .putExtra("imgPath_back_new", photo("back.png").getPath());
        PaymentApplyTwoActivity form = start(PaymentApplyTwoActivity.class, intent);
        click(form, R.id.imgBank_show_bindPayAt);
        pickPhoto(form, "permit.png");

        click(form, R.id.tvNext_paymentApplyTwoAt);
        waitForToast("请输入企业对公账户");
        type(form, R.id.edt_mainAccount_bindPayAt, "3803020109200654321");
        click(form, R.id.tvNext_paymentApplyTwoAt);
        waitForToast("请选择开户银行名称");
        click(form, R.id.img_chooseBank_bindPayAt);
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        // The bank picker offers twelve banks. Choosing item 3 must fill the bank field with that
        // bank's name.
        assertEquals(12, banks.getListView().getAdapter().getCount());
        shadowOf(banks).clickOnItem(3);
        assertEquals("中国工商银行", text(form, R.id.tv_openBank_bindPayAt));
        click(form, R.id.tvNext_paymentApplyTwoAt);
        // Each tap of Next reveals the next missing field in order: account, bank, branch name,
        // branch code.
        waitForToast("请输入开户行支行名称");
        type(form, R.id.edt_branchBank_name_bindPayAt, "中国工商银行青岛崂山支行");
        click(form, R.id.tvNext_paymentApplyTwoAt);
        waitForToast("请输入支行行号");
        type(form, R.id.edt_branchBank_code_bindPayAt, "102452000456");
        click(form, R.id.tvNext_paymentApplyTwoAt);
        waitForToast("提交成功");

        JsonObject account = server.db().table("allInPayAccounts").first("storeId", 1);
        // After submission the account row moves to state 2 and holds the submitted fields. The
        // stored permit URL must be served by the stub server with status 200.
        assertEquals("2", account.get("state").getAsString());
        assertEquals("王云途", account.get("legalName").getAsString());
        assertEquals("中国工商银行", account.get("parentBankName").getAsString());
        assertEquals("102452000456", account.get("unionBank").getAsString());
        assertEquals(200, get(account.get("backAccountUrl").getAsString()).getResponseCode());
    }

    @Test
    public void stepThreeBindsThePhoneWithItsCodeAndOpensTheContract() {
        // State 5 routes the account button to the phone-binding step.
        account("5");
        CultureManagerActivity culture = openCulture();
        tapAccount(culture);
        PaymentApplyThreeActivity bind = next(culture, PaymentApplyThreeActivity.class);
        type(bind, R.id.edt_phone_paymentApplyThreeAt, "13800000009");
        click(bind, R.id.tvMsg_paymentApplyThreeAt);
        waitForToast("验证码已发送");
        // The code is read from what the server recorded for this phone and purpose, so the test
        // enters exactly what was sent.
        String code = server.smsCode("13800000009", CultureAccountApi.SMS_BIND);

        click(bind, R.id.tvCommit_paymentApplyThreeAt);
        // Commit checks the code before the agreement box. Only with both does it finish and start
        // the contract screen.
        waitForToast("请输入验证码");
        type(bind, R.id.edt_code_paymentApplyThreeAt, code);
        click(bind, R.id.tvCommit_paymentApplyThreeAt);
        waitForToast("需阅读并同意支付服务协议");
        click(bind, R.id.img_check_paymentApplyThreeAt);
        click(bind, R.id.tvCommit_paymentApplyThreeAt);
        waitFor(bind::isFinishing);
        next(bind, CultureSignActivity.class);
        JsonObject account = server.db().table("allInPayAccounts").first("storeId", 1);
        // Binding moves the account to state 6 and records the bound phone.
        assertEquals("6", account.get("state").getAsString());
        assertEquals("13800000009", account.get("boundPhone").getAsString());
    }

    @Test
    public void contractPageOpensInTheWebView() throws Exception {
        // The company name is added so the served contract page can be checked for it.
        account("6").addProperty("companyName", "青岛云途文旅发展有限公司");
        CultureManagerActivity culture = openCulture();
        tapAccount(culture);
        CultureSignActivity sign = next(culture, CultureSignActivity.class);
        LinearLayout holder = sign.findViewById(R.id.rlWeb_show_cultureSignAt);
        // The web view is added to the holder at runtime, so the test waits for exactly one child
        // before reading it.
        waitFor(() -> holder.getChildCount() == 1);
        String url = shadowOf((WebView) holder.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.url() + "/"));

        // The page is fetched directly from the stub server and must contain the company name and
        // a sign button.
        String html = new String(get(url).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("青岛云途文旅发展有限公司") && html.contains(">签约</button>"));
    }

    @Test
    public void failedApplicationsTellTheUser() {
        // Both apply endpoints are made to fail, so each screen's confirm must end in the same
        // busy-network toast.
        server.fail("item/saveCouponItemApplyInfo", true);
        server.fail("scenicTicket/saveCouponTicketApplyInfo", true);
        signIn();
        CultureProActivity products = start(CultureProActivity.class);
        View guide = waitForRow(products, R.id.rv_cultureProAt, 0, R.id.tvTitle_item_culture_pro_show, "景区导览手册（免费领取）");
        click(guide.findViewById(R.id.tvApply_item_culture_pro_show));
        click(dialogRow(R.id.rv_dialog_culture_ticket_apply_show, 0));
        clickInDialog(R.id.tvSure_dialog_culture_ticket_apply_show);
        waitForToast("网络繁忙，请稍后再试");

        // Clearing toasts keeps the first screen's toast from satisfying the second wait.
        ShadowToast.reset();
        CultureTicketActivity tickets = start(CultureTicketActivity.class);
        View child = waitForRow(tickets, R.id.rv_cultureTicketAt, 0, R.id.tvTitle_item_culture_ticket_show, "儿童票（1.2-1.4米）");
        click(child.findViewById(R.id.tvApply_item_culture_ticket_show));
        click(dialogRow(R.id.rv_dialog_culture_ticket_apply_show, 0));
        clickInDialog(R.id.tvSure_dialog_culture_ticket_apply_show);
        waitForToast("网络繁忙，请稍后再试");
    }

    @Test
    public void settlementListThatFailsClosesTheDialogAndTellsTheUser() {
        // The province and city order lists fail. The first card's load fails as soon as the
        // screen opens, giving the first toast.
        server.fail("store/getStoreOrdersForCityDiscountCouponForProvince", true);
        server.fail("store/getStoreOrdersForCityDiscountCouponForCity", true);
        signIn();
        CultureFinanceActivity finance = start(CultureFinanceActivity.class);
        waitForToast("网络繁忙，请稍后再试");
        ViewPager cards = finance.findViewById(R.id.vp_cultureFinanceAt);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);

        ShadowToast.reset();
        cards.setCurrentItem(1);
        // Switching to the city card shows a progress dialog. After the failure, that dialog must
        // be closed, not left open.
        Dialog progress = latestDialog();
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(progress.isShowing());
    }

    @Test
    public void couponListsLoadTheSamePageAgainAfterAFailedLoadMore() {
        JsonObject coupon = server.db().table("discountCoupons").byId(3);
        // Copies coupon 3 nine times, removing the id so insert assigns a new one, and adds ten
        // store coupons. Each list's first load then fills ten rows, which the helper builds on.
        for (int i = 0; i < 10; i++) {
            if (i > 0) {
                JsonObject copy = coupon.deepCopy();
                copy.remove("id");
                server.db().table("discountCoupons").insert(copy);
            }
            server.db().table("storeCoupons").add("storeId", 1, "couponId", 1, "storeCouponStatus", 1, "remark", "门票可用",
                    "createTime", server.now());
        }
        signIn();
        AppCouponApplyActivity coupons = start(AppCouponApplyActivity.class);
        waitForRows(coupons, R.id.rv_appCouponApplyAt, 10);
        loadMoreAfterAFailure(coupons, R.id.refresh_appCouponApplyAt, R.id.rv_appCouponApplyAt, "discountCoupon/showAdminDiscountList");

        AppCouponAppliedActivity mine = start(AppCouponAppliedActivity.class);
        waitForRows(mine, R.id.rv_appCouponAppliedAt, 10);
        loadMoreAfterAFailure(mine, R.id.refresh_appCouponAppliedAt, R.id.rv_appCouponAppliedAt, "discountCoupon/showApplyCoupon");
    }

    /** Load more fails, the footer comes to rest, and the next load more brings page 2's one row. */
    private void loadMoreAfterAFailure(Activity screen, int refreshId, int listId, String path) {
        SmartRefreshLayout refresh = screen.findViewById(refreshId);
        // The failed load more must leave the list usable. settle waits for the footer to come to
        // rest before the endpoint is restored.
        server.fail(path, true);
        drag(refresh, 200, -400);
        settle(refresh);
        server.fail(path, false);
        // The retry must ask for the same page again. If the page counter had moved on after the
        // failure, page 2's one row would be skipped and the list would stop short of 11.
        drag(refresh, 200, -400);
        waitForRows(screen, listId, 11);
    }

    @Test
    public void appliedCouponsWithoutADataArrayShowAnEmptyList() {
        signIn();
        AppCouponAppliedActivity mine = start(AppCouponAppliedActivity.class);
        waitForRow(mine, R.id.rv_appCouponAppliedAt, 0, R.id.tvTitle_item_app_coupon_apply_show, "青岛市民专享券 满50减10");
        RecyclerView list = mine.findViewById(R.id.rv_appCouponAppliedAt);
        // Records the view type of a coupon row so the test can detect when row 0 becomes
        // something else.
        int couponRow = list.getAdapter().getItemViewType(0);
        // The reply carries status and message but no data array. After a refresh, row 0 must
        // change to a different view type instead of keeping the old coupons.
        server.page("discountCoupon/showApplyCoupon", req -> StubServer.Raw.html("{\"status\":200,\"msg\":\"操作成功\"}"));
        SmartRefreshLayout refresh = mine.findViewById(R.id.refresh_appCouponAppliedAt);
        drag(refresh, 200, 800);
        waitFor(() -> list.getAdapter().getItemViewType(0) != couponRow);
    }

    @Test
    public void pictureThatFailsToCompressClosesTheDialogAndIsNotPassedOn() throws Exception {
        signIn();
        PaymentApplyOneActivity form = start(PaymentApplyOneActivity.class,
                new Intent(context(), PaymentApplyOneActivity.class).putExtra("type", 1));
        type(form, R.id.edt_company_name_bindPayAt, "青岛云途文旅发展有限公司");
        type(form, R.id.edt_company_address_bindPayAt, "青岛市崂山区海口路1号");
        type(form, R.id.edt_company_xinYong_bindPayAt, "91370212MA3C0000X1");
        type(form, R.id.edt_legalPerson_bindPayAt, "王云途");
        type(form, R.id.edt_IDCard_bindPayAt, "370212198001010011");
        type(form, R.id.edt_phone_bindPayAt, "13800000000");
        click(form, R.id.img_company_poster_bindPayAt);
        // A file that does not exist makes compression fail. The toast must report it, and the
        // progress dialog must be closed.
        answerPicker(form, new File(context().getCacheDir(), "gone.png"));
        Dialog progress = latestDialog();
        waitFor(() -> ("" + ShadowToast.getTextOfLatestToast()).startsWith("图片压缩异常"));
        assertFalse(progress.isShowing());
        click(form, R.id.imgHead_IDCard_bindPayAt);
        pickPhoto(form, "front.png");
        click(form, R.id.imgTail_IDCard_bindPayAt);
        pickPhoto(form, "back.png");
        // Clears earlier starts so the final null check sees only what this Next tap does.
        shadowOf(form).clearNextStartedActivities();
        click(form, R.id.tvNext_paymentApplyOneAt);
        // The licence picture is still missing, so validation stops there and step two is never
        // started.
        waitForToast("请上传企业的营业执照");
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void stepTwoAsksForThePermitPictureUntilOneIsCompressed() {
        signIn();
        // An empty intent leaves every step-one extra absent. The bank name is typed straight into
        // its field instead of using the picker.
        PaymentApplyTwoActivity form = start(PaymentApplyTwoActivity.class, new Intent(context(), PaymentApplyTwoActivity.class));
        type(form, R.id.edt_mainAccount_bindPayAt, "3803020109200654321");
        type(form, R.id.tv_openBank_bindPayAt, "中国工商银行");
        type(form, R.id.edt_branchBank_name_bindPayAt, "中国工商银行青岛崂山支行");
        type(form, R.id.edt_branchBank_code_bindPayAt, "102452000456");
        click(form, R.id.tvNext_paymentApplyTwoAt);
        waitForToast("请上传公司对公账户开户许可证的图片");

        ShadowToast.reset();
        click(form, R.id.imgBank_show_bindPayAt);
        // A failed compression must leave the permit still missing, so Next repeats the same
        // toast.
        answerPicker(form, new File(context().getCacheDir(), "gone.png"));
        Dialog progress = latestDialog();
        waitFor(() -> ("" + ShadowToast.getTextOfLatestToast()).startsWith("图片压缩异常"));
        assertFalse(progress.isShowing());
        click(form, R.id.tvNext_paymentApplyTwoAt);
        waitForToast("请上传公司对公账户开户许可证的图片");
    }

    private static HttpURLConnection get(String url) throws Exception {
        // Reading the response code sends the request right away. The open connection is returned
        // so callers can check the code or read the body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.getResponseCode();
        return c;
    }
}
