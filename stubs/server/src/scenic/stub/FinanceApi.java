// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.function.Predicate;

/**
 * §7 Store wallet: balance, income chart, withdrawals, ledger.
 *
 * <p>The balance is the store's ledger {storeId, changeType (≤10 in, 11–20 out), changeTypeName,
 * orderNo, payType, storeMoney, serviceMoney, totalMoney (balance after), changeTime}: money in
 * minus money out. A withdrawal (withdrawals {storeId, bankcardId, amount, kdRate, kdAmount,
 * actualAmount, payState 0/1/2, card snapshot, createTime, finishTime}) takes its amount off at
 * once with a changeType-11 ledger row.
 */
public final class FinanceApi {
    private FinanceApi() {
    }

    /** Days shown by the income charts (today and the days before it). */
    static final int CHART_DAYS = 7;
    /** Lowest withdrawal fee (yuan). */
    private static final BigDecimal MIN_FEE = new BigDecimal("2");

    public static void register(StubServer s) {
        // data: {availableAmount (ledger balance), pendingSettlement (store income, after the rate,
        // of paid orders and tickets not yet finished), pendingPostFee (their post fees)}.
        s.api("getStoreFinanceInfo", req -> {
            JsonObject store = req.store(req.user());
            Object sid = store.get("id");
            BigDecimal rate = Json.money(store, "activityRate");
            BigDecimal pending = BigDecimal.ZERO, postFees = BigDecimal.ZERO;
            for (JsonObject o : s.db().table("orders").filter(o -> Json.eq(o, "storeId", sid) && paid(o)
                    && List.of(2, 4, 7).contains(Json.num(o, "status", 0)))) {
                BigDecimal post = Json.money(o, "postFee");
                pending = pending.add(afterRate(Json.money(o, "payment").subtract(post), rate));
                postFees = postFees.add(post);
            }
            for (JsonObject o : s.db().table("ticketOrders").filter(o -> Json.eq(o, "storeId", sid) && paid(o)
                    && Json.num(o, "status", 0) == 2)) {
                pending = pending.add(afterRate(Json.money(o, "payment"), rate));
            }
            return Json.obj("availableAmount", balance(s, sid).doubleValue(),
                    "pendingSettlement", pending.doubleValue(), "pendingPostFee", postFees.doubleValue());
        });

        // Bare array [{date: day start ms, amount}] of the store's order income (ledger changeType 1
        // and 2) per day over the last CHART_DAYS days, newest first, zero-filled.
        s.api("getStoreDayAmountList", req -> {
            Object sid = req.store(req.user()).get("id");
            return daily(s, s.db().table("ledger").filter(r -> Json.eq(r, "storeId", sid)
                    && (Json.num(r, "changeType", 0) == 1 || Json.num(r, "changeType", 0) == 2)), "changeTime", "storeMoney", 1);
        });

        // Same for the culture (AllInPay) account: money received (cultureLedger rows with a
        // positive chgAmount, fen → yuan) per day.
        s.api("getBenefitAmountList", req -> {
            Object sid = req.store(req.user()).get("id");
            return daily(s, s.db().table("cultureLedger").filter(r -> Json.eq(r, "storeId", sid)
                    && Json.lng(r, "chgAmount", 0) > 0), "changeTime", "chgAmount", 100);
        });

        // Withdraws `amount` (yuan, ≥0.01, at most the balance) to one of the store's bound cards:
        // a withdrawal under review (payState 0) with fee kdAmount = max(amount × activityRate, 2),
        // and a ledger row that lowers the balance. data: {id} of the withdrawal.
        s.api("saveStoreWithdrawals", req -> {
            JsonObject store = req.store(req.user());
            Object sid = store.get("id");
            String cardId = req.required("bankcardId", "请选择银行卡");
            JsonObject card = s.db().table("bankCards").ofStore(sid, c -> Json.eq(c, "id", cardId) && Json.eq(c, "enabled", true),
                    "银行卡不存在或已解绑");
            BigDecimal amount = yuan(req.required("amount", "请输入提现金额"));
            BigDecimal balance = balance(s, sid);
            if (amount.compareTo(balance) > 0) throw new ApiError("可提现余额不足");
            BigDecimal rate = Json.money(store, "activityRate");
            BigDecimal fee = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP).max(MIN_FEE);
            if (amount.compareTo(fee) <= 0) throw new ApiError("提现金额需大于手续费" + fee.toPlainString() + "元");
            JsonObject bank = s.db().table("banks").byId(card.get("bankId"));
            JsonObject w = s.db().table("withdrawals").add("storeId", sid, "bankcardId", card.get("id"),
                    "amount", amount.doubleValue(), "kdRate", rate.doubleValue(), "kdAmount", fee.doubleValue(),
                    "actualAmount", amount.subtract(fee).doubleValue(), "payState", 0, "createTime", s.now(), "finishTime", null,
                    "cardUser", Json.text(card, "cardUser"), "cardNo", Json.text(card, "cardNo"), "cardAttr", Json.num(card, "cardAttr", 1),
                    "bankName", Json.text(bank, "bankName"), "branchBankName", Json.text(card, "bankName"), "remark", "", "opAdmin", null);
            s.db().table("ledger").add("storeId", sid, "changeType", 11, "changeTypeName", "提现",
                    "orderNo", String.format("TX%08d", Json.lng(w, "id", 0)), "withdrawalId", w.get("id"), "payType", "银行卡",
                    "storeMoney", amount.doubleValue(), "serviceMoney", fee.doubleValue(),
                    "totalMoney", balance.subtract(amount).doubleValue(), "changeTime", s.now());
            return Json.pick(w, "id");
        });

        // The store's withdrawals, newest first, 10 a page: {result_list:[CashRecordBean], total}.
        s.api("getStoreWithdrawals", req -> {
            JsonObject store = req.store(req.user());
            Object sid = store.get("id");
            JsonArray list = new JsonArray();
            for (JsonObject w : s.db().table("withdrawals").page(w -> Json.eq(w, "storeId", sid), Db.desc("createTime", "id"),
                    req.intParam("pageNum", 1), 10)) {
                JsonObject row = Json.without(w, "remark");
                row.addProperty("storeName", Json.text(store, "name"));
                list.add(row);
            }
            return Json.obj("result_list", list, "total", s.db().table("withdrawals").where("storeId", sid).size());
        });

        // The store's ledger from startDate to endDate (yyyy-MM-dd, both days included; blank =
        // open), newest first, 10 a page: {result_list:[StoreMoneyBean], total}.
        s.api("getStoreDepositList", req -> {
            Object sid = req.store(req.user()).get("id");
            long from = dayStart(s, req.str("startDate"), 0, Long.MIN_VALUE);
            long to = dayStart(s, req.str("endDate"), 1, Long.MAX_VALUE);
            Predicate<JsonObject> in = r -> Json.eq(r, "storeId", sid)
                    && Json.lng(r, "changeTime", 0) >= from && Json.lng(r, "changeTime", 0) < to;
            JsonArray list = new JsonArray();
            for (JsonObject r : s.db().table("ledger").page(in, Db.desc("changeTime", "id"), req.intParam("pageNum", 1), 10)) {
                list.add(Json.pick(r, "id", "changeType", "changeTypeName", "changeTime", "orderNo", "payType",
                        "storeMoney", "totalMoney", "serviceMoney"));
            }
            return Json.obj("result_list", list, "total", s.db().table("ledger").filter(in).size());
        });
    }

    /** The store's wallet balance: money in (changeType ≤10) minus money out (11–20) over its ledger. */
    static BigDecimal balance(StubServer s, Object storeId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : s.db().table("ledger").where("storeId", storeId)) {
            int type = Json.num(r, "changeType", 0);
            if (type <= 10) sum = sum.add(Json.money(r, "storeMoney"));
            else if (type <= 20) sum = sum.subtract(Json.money(r, "storeMoney"));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * [{date, amount}] for today and the CHART_DAYS-1 days before, newest first: the sum of
     * {@code amountField / divisor} of the rows whose {@code timeField} falls on that day.
     */
    static JsonArray daily(StubServer s, List<JsonObject> rows, String timeField, String amountField, int divisor) {
        LocalDate today = s.today();
        JsonArray list = new JsonArray();
        for (int i = 0; i < CHART_DAYS; i++) {
            long start = today.minusDays(i).atStartOfDay(s.zone()).toInstant().toEpochMilli();
            long end = today.minusDays(i - 1).atStartOfDay(s.zone()).toInstant().toEpochMilli();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject r : rows) {
                long at = Json.lng(r, timeField, 0);
                if (at >= start && at < end) sum = sum.add(Json.money(r, amountField));
            }
            list.add(Json.obj("date", start, "amount", sum.divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).doubleValue()));
        }
        return list;
    }

    /** Start (ms) of the day {@code yyyy-MM-dd} plus {@code plusDays}; blank → {@code open}; else 400. */
    static long dayStart(StubServer s, String date, int plusDays, long open) {
        if (date.isEmpty()) return open;
        try {
            return LocalDate.parse(date).plusDays(plusDays).atStartOfDay(s.zone()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ApiError("日期格式不正确: " + date);
        }
    }

    /** A typed amount in yuan: a number with at most 2 decimals, at least 0.01; else 400. */
    static BigDecimal yuan(String text) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("提现金额格式不正确");
        }
        if (amount.scale() > 2) throw new ApiError("提现金额格式不正确");
        if (amount.compareTo(new BigDecimal("0.01")) < 0) throw new ApiError("提现金额不可为0");
        return amount;
    }

    private static boolean paid(JsonObject order) {
        return Json.lng(order, "paymentTime", 0) > 0;
    }

    /** What the store keeps of {@code amount} after the platform rate (as the ledger's serviceMoney). */
    private static BigDecimal afterRate(BigDecimal amount, BigDecimal rate) {
        return amount.subtract(amount.multiply(rate).setScale(2, RoundingMode.HALF_UP));
    }
}
