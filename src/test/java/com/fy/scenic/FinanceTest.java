/*
 * Drives the finance screens through Robolectric against the server object inherited from
 * ScreenTest. Each test signs in, starts an activity, and clicks and types through its views. It
 * then checks both the rendered text and the rows that server.db() holds afterwards. Helpers cover
 * the steps that repeat: openCards waits for the wallet pager, choose runs a chooser activity
 * started for a result and passes its result back, openCultureCash walks the withdrawal sheet, and
 * enterCode fills the SMS dialog. The failure tests switch single endpoints on and off with
 * server.fail and check that a toast appears and the progress dialog is no longer showing.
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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fy.scenic.home.CashRecordActivity;
import com.fy.scenic.home.CultureCashActivity;
import com.fy.scenic.home.CultureCashSuccessActivity;
import com.fy.scenic.home.CultureMoneyDetailActivity;
import com.fy.scenic.home.CultureMoneyShowActivity;
import com.fy.scenic.home.CulturePeopleCashActivity;
import com.fy.scenic.home.FinanceManagerActivity;
import com.fy.scenic.home.LegalBankListActivity;
import com.fy.scenic.home.LegalPeopleBindActivity;
import com.fy.scenic.home.StoreCashActivity;
import com.fy.scenic.home.StoreCashDetailsActivity;
import com.fy.scenic.home.StoreMoneyMoreActivity;
import com.fy.scenic.home.StoreMoneyShowActivity;
import com.fy.scenic.setting.BankCardActivity;
import com.fy.scenic.view.StudyBendLine;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import scenic.stub.CultureWalletApi;

/** The store wallet and the culture (AllInPay) wallet: cards, chart, withdrawals, records, fund flow, legal-person card (J41–J49). */
public class FinanceTest extends ScreenTest {

    /** Store 2's culture account is verified, has a legal-person card and 300 yuan. */
    private static final String CULTURE_STORE = "2";

    /** Opens the finance screen and waits until both wallet cards are in the pager. */
    private ViewPager openCards(FinanceManagerActivity finance) {
        // The pager is looked up on the given activity, so callers must have started it and signed
        // in first.
        ViewPager pager = finance.findViewById(R.id.viewPager);
        // Polls until the adapter exists and holds both wallet pages. Reading cards any earlier
        // could find one or none, and card would then throw.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // A layout pass makes the pager create its page views. card walks getChildAt, which has
        // nothing to return before the pages are attached.
        layOut(pager);
        return pager;
    }

    /** The card view of that title among the pager's pages. */
    private static View card(ViewPager pager, String title) {
        // Searches the attached child views rather than the adapter, matching each page on the
        // title text of its card.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(text(page, R.id.tvTitle_card_store_finance_show))) {
                return page;
            }
        }
        // A missing title fails the test here with the title in the message, instead of with a
        // null view further on.
        throw new AssertionError("no card " + title);
    }

    /**
     * Adds up the chart's daily values. Callers compare the total with a 0.001 delta because a sum
     * such as 174.94 + 49.7 + 113.32 need not come out exact in double arithmetic.
     */
    private static double sum(List<Double> values) {
        return values.stream().mapToDouble(Double::doubleValue).sum();
    }

    /** Runs the activity's pending chooser (started for a result) with the action, and hands its result back. */
    private static <T extends Activity> void choose(Activity from, Class<T> type, Consumer<T> act) {
        // Takes the next intent started for a result, so this must run straight after the click
        // that opens the chooser; an older request that was never taken would be consumed instead.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Confirms that the request targets the expected chooser before starting it, so a wrong
        // screen fails here rather than inside act.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The chooser is started with the very intent that was requested, so any extras the caller
        // attached reach it.
        T chooser = start(type, request.intent);
        act.accept(chooser);
        // Passes the chooser's result code and result intent back to the calling activity as a
        // finished chooser would, which is what fills in the caller's chosen-card field.
        shadowOf(from).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** From the finance screen on the culture card: 提现 → the chooser sheet's option of that id. */
    private <T extends Activity> T openCultureCash(int option, Class<T> type) {
        // The flow needs a signed-in store whose culture wallet is set up, which is why callers
        // sign in as CULTURE_STORE first.
        FinanceManagerActivity finance = start(FinanceManagerActivity.class);
        // Index 1 is the culture card. With page 0, the store card, the same 提现 button opens
        // StoreCashActivity instead of the sheet.
        openCards(finance).setCurrentItem(1, false);
        click(finance, R.id.tvCash_financeManagerAt);
        // The sheet is the newest dialog, and option is the id of the row for the withdrawal
        // target (corporate account or legal-person card).
        click(latestDialog().findViewById(option));
        // next checks that the sheet launched the expected type and starts it, so the caller
        // receives the live withdrawal screen.
        return next(finance, type);
    }

    /** Types the SMS code into the culture withdrawal's code dialog and confirms. */
    private static void enterCode(String code) {
        // The code dialog shows only after the app has asked for the SMS code, so this waits for
        // it to be showing with its input field inflated.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.edt_code_cash_cultureStore_dialog) != null);
        Dialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.edt_code_cash_cultureStore_dialog)).setText(code);
        click(dialog.findViewById(R.id.tv_sure_cash_cultureStore_dialog));
    }

    /**
     * Reads the code the server holds for PHONE under the culture-cash SMS type. Callers poll
     * until it is non-null, which happens once the app has requested it.
     */
    private String cultureCode() {
        return server.smsCode(PHONE, CultureWalletApi.SMS_CULTURE_CASH);
    }

    /**
     * Reads the account row for the store straight from the server table; the field name
     * vailableAmount is used exactly as stored.
     */
    private double cultureBalance(String storeId) {
        return server.db().table("allInPayAccounts").first("storeId", storeId).get("vailableAmount").getAsDouble();
    }

    @Test
    public void financeShowsBothWalletCardsAndEachCardsIncomeChart() {
        signIn();
        FinanceManagerActivity finance = start(FinanceManagerActivity.class);
        ViewPager pager = openCards(finance);
        View store = card(pager, "示例钱包");
        // These are the store card's three figures. M1 is the withdrawable balance: the withdrawal
        // test fills it in as "全部" and then sees it lowered.
        assertEquals("1406.68", text(store, R.id.tvM1_card_store_finance_show));
        assertEquals("445.11", text(store, R.id.tvM2_card_store_finance_show));
        assertEquals("30.0", text(store, R.id.tvM3_card_store_finance_show));
        // The second card, titled 通联资产, is the culture wallet; its M1 of 1286.5 reappears later as
        // the balance shown on a culture ledger entry.
        assertEquals("1286.5", text(card(pager, "通联资产"), R.id.tvM1_card_store_finance_show));

        StudyBendLine chart = finance.findViewById(R.id.bendLine_financeManagerAt);
        // The chart holds seven daily points ending today, so label index 6 must be today's date
        // in MM-dd form.
        waitFor(() -> chart.getValues().size() == 7);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), chart.getLabels().get(6));
        // For the store card, the seven values sum to 174.94 + 49.7 + 113.32 = 337.96.
        assertEquals(174.94 + 49.7 + 113.32, sum(chart.getValues()), 0.001);

        pager.setCurrentItem(1, false);
        // Switching to the culture card reloads the chart. Waiting for the total to change from
        // 337.96 to 756.5 shows that the culture wallet's day amounts have replaced the store's.
        waitFor(() -> Math.abs(sum(chart.getValues()) - 756.5) < 0.001);
    }

    @Test
    public void withdrawingToABankCardRecordsItAndLowersTheBalance() throws Exception {
        signIn();
        FinanceManagerActivity finance = start(FinanceManagerActivity.class);
        openCards(finance);
        click(finance, R.id.tvCash_financeManagerAt);
        StoreCashActivity cash = next(finance, StoreCashActivity.class);
        // Lets the balance request finish, so 全部 copies the loaded balance into the field rather
        // than an empty value.
        waitForAnswers();
        click(cash, R.id.tv_cashAll_storeCashAt);
        assertEquals("1406.68", text(cash, R.id.edt_money_storeCashAt));

        click(cash, R.id.layout_choose_storeCashAt);
        // Picks the first bank card by its number. The cash screen then shows the card as
        // "number-bank name".
        choose(cash, BankCardActivity.class, cards -> click(waitForRow(cards, R.id.rv_bankCardAt, 0, R.id.txt_cardNo_myBankItem, "6222021234567890123")));
        assertEquals("6222021234567890123-中国工商银行", text(cash, R.id.tv_cardNo_storeCashAt));
        // An empty amount and then an amount of 0 are each rejected with their own toast before
        // any fee dialog opens.
        type(cash, R.id.edt_money_storeCashAt, "");
        click(cash, R.id.tv_sure_storeCashAt);
        waitForToast("请输入提现金额");
        type(cash, R.id.edt_money_storeCashAt, "0");
        click(cash, R.id.tv_sure_storeCashAt);
        waitForToast("提现金额不可为0");

        type(cash, R.id.edt_money_storeCashAt, "500");
        click(cash, R.id.tv_sure_storeCashAt);
        // A 500 request opens the fee dialog showing ¥3.00; the dialog's content view is where its
        // fee text lives.
        Dialog fee = latestDialog();
        assertEquals("¥3.00", text(fee.findViewById(android.R.id.content), R.id.tvFee_myCashDialog));
        click(fee.findViewById(R.id.tvSure_myCashDialog));
        // Confirming the fee sends the request; the cash screen finishes itself and starts the
        // success screen.
        waitFor(cash::isFinishing);
        next(cash, CultureCashSuccessActivity.class);
        // The newest withdrawal row stores the 500 requested and an actual amount of 500 − 3 =
        // 497, matching the fee shown.
        JsonObject withdrawal = server.db().table("withdrawals").last(w -> true);
        assertEquals(500.0, withdrawal.get("amount").getAsDouble(), 0);
        assertEquals(497.0, withdrawal.get("actualAmount").getAsDouble(), 0);
        assertEquals(0, withdrawal.get("payState").getAsInt());

        // A freshly started finance screen reloads the card: 1406.68 − 500 = 906.68, so the
        // balance falls by the amount requested, not by the 497 paid out.
        FinanceManagerActivity again = start(FinanceManagerActivity.class);
        assertEquals("906.68", text(card(openCards(again), "示例钱包"), R.id.tvM1_card_store_finance_show));
    }

    @Test
    public void withdrawalRecordsListNewestFirstAndOpenARecordsDetail() {
        signIn();
        StoreCashActivity cash = start(StoreCashActivity.class);
        click(cash, R.id.tvDetail_storeCashAt);
        CashRecordActivity records = next(cash, CashRecordActivity.class);
        // Three seeded records, newest first: 审核中, 已打款, then 未成功.
        RecyclerView list = waitForRows(records, R.id.rv_cashRecordAt, 3);
        View first = row(list, 0);
        assertEquals("提现至--中国工商银行(0123)", text(first, R.id.txt_bank_bankName_getCashExpand));
        assertEquals("审核中", text(first, R.id.txt_status_bankName_getCashExpand));
        assertEquals("已打款", text(row(list, 1), R.id.txt_status_bankName_getCashExpand));
        assertEquals("未成功", text(row(list, 2), R.id.txt_status_bankName_getCashExpand));

        click(row(list, 2));
        StoreCashDetailsActivity detail = next(records, StoreCashDetailsActivity.class);
        assertEquals("未成功", text(detail, R.id.tv_status_storeCashDetailsAt));
        // The detail screen prefixes the amount with "-¥ " and shows whole yuan without decimals,
        // here 200.
        assertEquals("-¥ 200", text(detail, R.id.tv_money_storeCashDetailsAt));
        assertEquals("提现至--中国工商银行(0123)", text(detail, R.id.tv_method_storeCashDetailsAt));
    }

    @Test
    public void withdrawalRecordsLoadTheNextPageAndStopBothSpinners() {
        signIn();
        // Copies record 1 nine times with amounts 10, 20 … 90, each 201 to 209 hours old. All of
        // them sort after the three seeded records, and the 90.0 copy is the oldest, so it comes
        // last.
        JsonObject old = server.db().table("withdrawals").byId(1);
        for (int i = 1; i <= 9; i++) {
            JsonObject w = old.deepCopy();
            // The id is dropped so that each copy is inserted as a new record.
            w.remove("id");
            w.addProperty("amount", 10.0 * i);
            w.addProperty("createTime", server.now() - (200L + i) * 3_600_000);
            server.db().table("withdrawals").insert(w);
        }
        CashRecordActivity records = start(CashRecordActivity.class);
        // Twelve records exist but only 10 rows appear, so the first page holds ten.
        RecyclerView list = waitForRows(records, R.id.rv_cashRecordAt, 10);
        SmartRefreshLayout refresh = records.findViewById(R.id.refresh_cashRecordAt);

        // With the list endpoint failing, both a refresh and a load-more must end; settle waits on
        // the layout, so a spinner left running would stall the test.
        server.fail("getStoreWithdrawals", true);
        refresh.autoRefresh();
        settle(refresh);
        refresh.autoLoadMore();
        settle(refresh);
        server.fail("getStoreWithdrawals", false);
        // Once the endpoint works again, load-more must fetch page 2 and give 12 rows. If the
        // failed load had still counted as a page, this would ask for page 3 and add nothing.
        refresh.autoLoadMore();
        settle(refresh);
        waitForRows(records, R.id.rv_cashRecordAt, 12);
        assertEquals("-¥ 90.0", text(row(list, 11), R.id.txt_money_bankName_getCashExpand));

        // A further load-more finds no more records and adds nothing, so the count stays at 12.
        refresh.autoLoadMore();
        settle(refresh);
        assertEquals(12, list.getAdapter().getItemCount());

        // A refresh starts again from page 1, so the list shrinks back to ten rows.
        refresh.autoRefresh();
        settle(refresh);
        waitForRows(records, R.id.rv_cashRecordAt, 10);
    }

    @Test
    public void fundFlowOfThePickedMonthOpensAnEntrysDetail() {
        signIn();
        // The times are built in the server's zone, so both entries fall in March 2023 for the
        // month filter whatever the JVM's zone is.
        ZoneId zone = server.zone();
        long income = LocalDateTime.of(2023, 3, 5, 10, 0).atZone(zone).toInstant().toEpochMilli();
        long out = LocalDateTime.of(2023, 3, 20, 9, 0).atZone(zone).toInstant().toEpochMilli();
        server.db().table("ledger").add("storeId", 1, "changeType", 1, "changeTypeName", "商品订单收入", "orderNo", "SO20230305",
                "payType", "微信支付", "storeMoney", 87.47, "serviceMoney", 0.53, "totalMoney", 87.47, "changeTime", income);
        server.db().table("ledger").add("storeId", 1, "changeType", 11, "changeTypeName", "提现", "orderNo", "TX20230320",
                "payType", "银行卡", "storeMoney", 50.0, "serviceMoney", 2.0, "totalMoney", 37.47, "changeTime", out);
        FinanceManagerActivity finance = start(FinanceManagerActivity.class);
        click(finance, R.id.tvMoneyShow_financeManagerAt);
        StoreMoneyShowActivity flow = next(finance, StoreMoneyShowActivity.class);
        click(flow, R.id.imgChooseTime_storeMoneyShowAt);
        // Picks the year and month in the date picker; the label then shows them as yyyy-MM.
        pick(2023, 3);
        assertEquals("2023-03", text(flow, R.id.tvTime_storeMoneyShowAt));
        RecyclerView list = waitForRows(flow, R.id.rv_storeMoneyShowAt, 2);
        // Newest first: the 20 March withdrawal shows its storeMoney 50.0 with a minus sign, and
        // the 5 March income shows 87.47 with a plus sign.
        assertEquals("- 50.0", text(row(list, 0), R.id.tvMoney_storeMoney_show));
        assertEquals("+ 87.47", text(row(list, 1), R.id.tvMoney_storeMoney_show));

        click(row(list, 1));
        StoreMoneyMoreActivity entry = next(flow, StoreMoneyMoreActivity.class);
        assertEquals("商品订单收入", text(entry, R.id.tv_name_storeMoneyMoreAt));
        assertEquals("SO20230305", text(entry, R.id.tv_orderNo_storeMoneyMoreAt));
        // The entry screen writes the sign directly against the amount, without the space the list
        // row uses.
        assertEquals("+87.47", text(entry, R.id.tv_money_storeMoneyMoreAt));
    }

    @Test
    public void cultureBalanceWithdrawsToTheCorporateAccountWithTheSmsCode() {
        // CULTURE_STORE is needed because the default store's culture account lacks the setup this
        // withdrawal expects.
        signIn(PHONE, CULTURE_STORE);
        CultureCashActivity cash = openCultureCash(R.id.layoutAll_culture_cash_choose_dialog, CultureCashActivity.class);
        // The 300 balance is shown as a plain integer.
        assertEquals("300", text(cash, R.id.txt_showMoney_cultureCashAt));
        type(cash, R.id.edt_moneyShow_cultureCashAt, "120");
        // This button sends the withdrawal request, which makes the server issue an SMS code; the
        // test reads that code back from the server.
        click(cash, R.id.tv_get_cultureCashAt);
        waitFor(() -> cultureCode() != null);
        enterCode(cultureCode());
        waitFor(cash::isFinishing);
        next(cash, CultureCashSuccessActivity.class);

        // 300 − 120 = 180 remains in the culture account.
        assertEquals(180.0, cultureBalance(CULTURE_STORE), 0);
        JsonObject w = server.db().table("cultureWithdrawals").last(r -> true);
        // The corporate target stores the company account number as accountNo.
        assertEquals("3803020109200123456", w.get("accountNo").getAsString());
        JsonObject change = server.db().table("cultureLedger").last(r -> true);
        // The culture ledger keeps amounts in fen: −120 yuan is −12000, and the 180 left is 18000.
        assertEquals(-12000, change.get("chgAmount").getAsInt());
        assertEquals(18000, change.get("curAmount").getAsInt());
    }

    @Test
    public void cultureBalanceWithdrawsToTheChosenLegalPersonCard() {
        signIn(PHONE, CULTURE_STORE);
        CulturePeopleCashActivity cash = openCultureCash(R.id.layoutPeople_culture_cash_choose_dialog, CulturePeopleCashActivity.class);
        click(cash, R.id.txt_chooseBank_culturePeopleCashAt);
        // The legal card list shows a masked number, while the cash screen shows the full number
        // returned by the chooser, followed by the bank name.
        choose(cash, LegalBankListActivity.class, banks -> click(waitForRow(banks, R.id.rv_legalBankListAt, 0, R.id.txt_cardNo_myBankItem, "621226******1234")));
        assertEquals("6212261234567891234-中国工商银行", text(cash, R.id.txt_chooseBank_culturePeopleCashAt));
        type(cash, R.id.edt_moneyShow_culturePeopleCashAt, "50");
        click(cash, R.id.btn_getCashAt_culturePeopleCashAt);
        waitFor(() -> cultureCode() != null);
        enterCode(cultureCode());
        waitFor(cash::isFinishing);
        next(cash, CultureCashSuccessActivity.class);

        // 300 − 50 = 250. The record is tagged with target "legal" and the card number as
        // accountNo.
        assertEquals(250.0, cultureBalance(CULTURE_STORE), 0);
        JsonObject w = server.db().table("cultureWithdrawals").last(r -> true);
        assertEquals("legal", w.get("target").getAsString());
        assertEquals("6212261234567891234", w.get("accountNo").getAsString());
    }

    @Test
    public void cultureMoneyDetailsBetweenTwoDatesOpenAnEntry() {
        signIn();
        CultureCashActivity cash = start(CultureCashActivity.class);
        click(cash, R.id.tvDetails_cultureCashActivity);
        CultureMoneyDetailActivity details = next(cash, CultureMoneyDetailActivity.class);
        // start is the first day of last month and today is the end of the valid range.
        LocalDate start = LocalDate.now().minusMonths(1).withDayOfMonth(1), today = LocalDate.now();
        click(details, R.id.tv_time_cultureMoneyDetailAt);
        pick(start.getYear(), start.getMonthValue(), 1);
        // An end date one month before the start is rejected with a toast, and no list is
        // requested.
        pick(start.minusMonths(1).getYear(), start.minusMonths(1).getMonthValue(), 1);
        waitForToast("结束时间应大于开始时间");

        click(details, R.id.tv_time_cultureMoneyDetailAt);
        pick(start.getYear(), start.getMonthValue(), 1);
        pick(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        // A valid range is shown as the two ISO dates joined by 至, e.g. 2024-05-01至2024-06-17.
        assertEquals(start + "至" + today, text(details, R.id.tv_time_cultureMoneyDetailAt));
        RecyclerView list = waitForRows(details, R.id.rv_cultureMoneyDetailAt, 3);
        assertEquals("退款", text(row(list, 0), R.id.tvType_culture_money_detail_show));
        // Row 0 is a refund of 150 shown as -150; its detail labels it 支出 and shows 1286.5 as the
        // balance after it.
        assertEquals("-150", text(row(list, 0), R.id.tvMoney_culture_money_detail_show));

        click(row(list, 0));
        CultureMoneyShowActivity entry = next(details, CultureMoneyShowActivity.class);
        assertEquals("支出", text(entry, R.id.tvInAndOut_cultureMoneyShowAt));
        assertEquals("TL210000003", text(entry, R.id.tvTradeNo_cultureMoneyShowAt));
        assertEquals("1286.5", text(entry, R.id.tvCurMoney_cultureMoneyShowAt));
    }

    @Test
    public void financeScreenWhoseRequestsFailClosesItsDialogWithAMessage() {
        signIn();
        // Both requests of the finance screen fail, so neither the cards nor the chart can load.
        server.fail("getStoreFinanceInfo", true);
        server.fail("getStoreDayAmountList", true);
        start(FinanceManagerActivity.class);
        waitForToast("网络繁忙，请稍后再试");
        // The loading dialog must have been dismissed even though no data arrived.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void failedWithdrawalsCloseTheirProgressDialog() throws Exception {
        signIn();
        StoreCashActivity cash = start(StoreCashActivity.class);
        waitForAnswers();
        click(cash, R.id.layout_choose_storeCashAt);
        choose(cash, BankCardActivity.class, cards -> click(waitForRow(cards, R.id.rv_bankCardAt, 0, R.id.txt_cardNo_myBankItem, "6222021234567890123")));
        type(cash, R.id.edt_money_storeCashAt, "500");
        // Only the save endpoint fails, so the cards and the balance still load and the flow
        // reaches the fee dialog before the failure.
        server.fail("saveStoreWithdrawals", true);
        click(cash, R.id.tv_sure_storeCashAt);
        click(latestDialog().findViewById(R.id.tvSure_myCashDialog));
        waitForAnswers();
        assertFalse(latestDialog().isShowing());

        // Signing in again as CULTURE_STORE switches the next two flows to the culture account.
        signIn(PHONE, CULTURE_STORE);
        server.fail("store/withdrawApplyOnAllInPay", true);
        CultureCashActivity all = openCultureCash(R.id.layoutAll_culture_cash_choose_dialog, CultureCashActivity.class);
        type(all, R.id.edt_moneyShow_cultureCashAt, "120");
        // The apply request goes out on this click, so failing it checks that the progress dialog
        // closes before any code is entered.
        click(all, R.id.tv_get_cultureCashAt);
        waitForAnswers();
        assertFalse(latestDialog().isShowing());

        server.fail("store/withdrawApplyForLegalPersonalOnAllInPay", true);
        CulturePeopleCashActivity legal = openCultureCash(R.id.layoutPeople_culture_cash_choose_dialog, CulturePeopleCashActivity.class);
        click(legal, R.id.txt_chooseBank_culturePeopleCashAt);
        choose(legal, LegalBankListActivity.class, banks -> click(waitForRow(banks, R.id.rv_legalBankListAt, 0, R.id.txt_cardNo_myBankItem, "621226******1234")));
        type(legal, R.id.edt_moneyShow_culturePeopleCashAt, "50");
        click(legal, R.id.btn_getCashAt_culturePeopleCashAt);
        // The legal-card flow must also show the network toast on failure.
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void failedCultureDetailsCloseTheDialogWithAMessage() {
        signIn();
        server.fail("store/getStoreDepoistListOnAllInPay", true);
        CultureMoneyDetailActivity details = start(CultureMoneyDetailActivity.class);
        LocalDate today = LocalDate.now();
        click(details, R.id.tv_time_cultureMoneyDetailAt);
        // The range runs from the first of this month to today, so only the failing list request
        // can stop it.
        pick(today.getYear(), today.getMonthValue(), 1);
        pick(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        waitForToast("网络繁忙，请稍后再试");
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void fundFlowLoadsMoreAfterFailedLoadsWithoutSkippingAPage() {
        signIn();
        // Fifteen entries one minute apart, with amounts 1 to 15. Newest first and ten per page,
        // page 1 holds 15 down to 6 and page 2 holds 5 down to 1.
        long march = LocalDateTime.of(2023, 3, 5, 10, 0).atZone(server.zone()).toInstant().toEpochMilli();
        for (int i = 1; i <= 15; i++) {
            server.db().table("ledger").add("storeId", 1, "changeType", 1, "changeTypeName", "商品订单收入", "orderNo", "SO" + i,
                    "payType", "微信支付", "storeMoney", (double) i, "serviceMoney", 0.0, "totalMoney", (double) i, "changeTime", march + i * 60_000L);
        }
        // Both the month load and the first load-more fail while the endpoint is switched off.
        server.fail("getStoreDepositList", true);
        StoreMoneyShowActivity flow = start(StoreMoneyShowActivity.class);
        click(flow, R.id.imgChooseTime_storeMoneyShowAt);
        pick(2023, 3);
        SmartRefreshLayout refresh = flow.findViewById(R.id.refresh_storeMoneyShowAt);
        refresh.autoLoadMore();
        settle(refresh);
        server.fail("getStoreDepositList", false);
        // The successful load-more must bring page 2, whose first row is "+ 5.0". Page 3 would be
        // empty, and page 1 would start at 15.
        refresh.autoLoadMore();
        settle(refresh);
        RecyclerView list = waitForRows(flow, R.id.rv_storeMoneyShowAt, 5);
        assertEquals("+ 5.0", text(row(list, 0), R.id.tvMoney_storeMoney_show));
    }

    @Test
    public void legalPersonCardIsUnboundByALongPress() {
        signIn(PHONE, CULTURE_STORE);
        LegalBankListActivity banks = start(LegalBankListActivity.class);
        // A long press on the masked card row opens a confirm alert rather than the chooser
        // result.
        waitForRow(banks, R.id.rv_legalBankListAt, 0, R.id.txt_cardNo_myBankItem, "621226******1234").performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("解绑成功");
        waitForRows(banks, R.id.rv_legalBankListAt, 0);
        // After unbinding, the server table no longer has a card row for CULTURE_STORE.
        assertNull(server.db().table("legalBankCards").first("storeId", CULTURE_STORE));
    }

    @Test
    public void legalPersonCardIsBoundWithNumberAndPhoneAndListed() {
        signIn();
        LegalBankListActivity banks = start(LegalBankListActivity.class);
        waitForRows(banks, R.id.rv_legalBankListAt, 0);
        click(banks, R.id.layoutAdd_legalBankListAt);
        LegalPeopleBindActivity bind = next(banks, LegalPeopleBindActivity.class);
        // Validation runs in order: the card number first, then the reserved phone number.
        click(bind, R.id.btnBind_legalPeopleBindAt);
        waitForToast("请填写银行卡号");
        type(bind, R.id.edtCardNo_legalPeopleBindAt, "6222021234567890018");
        click(bind, R.id.btnBind_legalPeopleBindAt);
        waitForToast("请填写预留手机号码");
        // A number the server's bank check rejects shows the server's message and leaves the bind
        // button enabled, so the user can correct it and retry.
        type(bind, R.id.edtCardNo_legalPeopleBindAt, "9999991234567890018");
        type(bind, R.id.edtPhone_legalPeopleBindAt, PHONE);
        click(bind, R.id.btnBind_legalPeopleBindAt);
        waitForToast("暂不支持该银行卡400");
        assertTrue(bind.findViewById(R.id.btnBind_legalPeopleBindAt).isEnabled());
        type(bind, R.id.edtCardNo_legalPeopleBindAt, "6222021234567890018");
        click(bind, R.id.btnBind_legalPeopleBindAt);
        waitForToast("绑定成功");

        // A freshly started list shows the new card masked as the first six and last four digits:
        // 6222021234567890018 becomes 622202******0018.
        View card = waitForRow(start(LegalBankListActivity.class), R.id.rv_legalBankListAt, 0,
                R.id.txt_cardNo_myBankItem, "622202******0018");
        assertEquals("中国工商银行", text(card, R.id.txt_bankName_myBankItem));
    }

    @Test
    public void legalPersonCardCheckThatFailsLeavesTheBindButtonOn() throws Exception {
        signIn();
        // The bank check endpoint fails, so the button must come back enabled after the error.
        server.fail("store/getBankCardBin", true);
        LegalPeopleBindActivity bind = start(LegalPeopleBindActivity.class);
        type(bind, R.id.edtCardNo_legalPeopleBindAt, "6222021234567890018");
        type(bind, R.id.edtPhone_legalPeopleBindAt, PHONE);
        click(bind, R.id.btnBind_legalPeopleBindAt);
        waitForAnswers();
        assertTrue(bind.findViewById(R.id.btnBind_legalPeopleBindAt).isEnabled());
    }
}
