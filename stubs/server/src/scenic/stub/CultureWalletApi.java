// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * §8 Culture (AllInPay) wallet: legal-person card, withdrawals, money details.
 *
 * <p>Tables: legalBankCards {storeId, bankCardNo, bankCardNoDisPlay, bankName, cardType, phone}
 * (at most one per store); cultureWithdrawals {storeId, bizOrderNo, amount (yuan), target
 * "company" / "legal", accountNo, bankName, phone, smsCodeId, state 0 waiting for the code / 1
 * done, createTime, finishTime}; cultureLedger (fen, see seed.json); cardBins {bin (first six
 * digits), bankName} (seeded, read only). A confirmed withdrawal lowers the account's
 * vailableAmount (allInPayAccounts, see {@link CultureAccountApi}) and adds a cultureLedger row, so
 * both stay in step.
 */
public final class CultureWalletApi {
    private CultureWalletApi() {
    }

    /** SMS purpose of the code that confirms a culture withdrawal (sent to the account's bound phone). */
    public static final String SMS_CULTURE_CASH = "cultureCash";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StubServer s) {
        // Checks a card number (15–19 digits, a known BIN). data: {bankName, cardType}.
        s.api("store/getBankCardBin", req -> {
            req.store(req.user());
            String cardNo = req.required("cardNo", "请填写银行卡号");
            return Json.obj("bankName", bankOf(s, cardNo), "cardType", "借记卡");
        });

        // Binds the store's legal-person card (one per store: unbind the old one first). data: null.
        s.api("store/bindLegalPersonalBankCard", req -> {
            JsonObject store = req.store(req.user());
            String cardNo = req.required("cardNo", "请填写银行卡号");
            String bankName = bankOf(s, cardNo);
            String phone = AccountApi.phone(req, "phone");
            if (s.db().table("legalBankCards").first("storeId", store.get("id")) != null) throw new ApiError("已绑定法人银行卡，请先解绑");
            s.db().table("legalBankCards").add("storeId", store.get("id"), "bankCardNo", cardNo,
                    "bankCardNoDisPlay", cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4),
                    "bankName", bankName, "cardType", "借记卡", "phone", phone, "createTime", s.now());
            return null;
        });

        // data: the store's legal-person card {bankCardNo, bankName, bankCardNoDisPlay, cardType}; all "" when none.
        s.api("store/getLegalPersonalBankCardList", req -> {
            JsonObject card = s.db().table("legalBankCards").first("storeId", req.store(req.user()).get("id"));
            JsonObject data = new JsonObject();
            for (String f : List.of("bankCardNo", "bankName", "bankCardNoDisPlay", "cardType")) data.addProperty(f, Json.text(card, f));
            return data;
        });

        // Removes the store's legal-person card with that full number. data: null.
        s.api("store/unbindLegalPersonalBankCard", req -> {
            JsonObject store = req.store(req.user());
            String cardNo = req.required("cardNo", "请选择银行卡");
            if (s.db().table("legalBankCards").removeIf(c -> Json.eq(c, "storeId", store.get("id"))
                    && Json.eq(c, "bankCardNo", cardNo)) == 0) throw new ApiError("银行卡不存在或已解绑");
            return null;
        });

        // Withdrawal to the corporate account of the application. data: bizOrderNo (string); a code goes to the bound phone.
        s.api("store/withdrawApplyOnAllInPay", req -> {
            JsonObject store = req.store(req.user());
            JsonObject account = CultureAccountApi.account(s, store);
            return apply(s, req, store, account, "company", Json.text(account, "accountNo"), Json.text(account, "bankName"));
        });

        // Withdrawal to the store's legal-person card (accountNo = its full number). data: bizOrderNo.
        s.api("store/withdrawApplyForLegalPersonalOnAllInPay", req -> {
            JsonObject store = req.store(req.user());
            String accountNo = req.required("accountNo", "请选择银行卡");
            JsonObject card = s.db().table("legalBankCards").ofStore(store.get("id"), c -> Json.eq(c, "bankCardNo", accountNo),
                    "银行卡不存在或已解绑");
            return apply(s, req, store, CultureAccountApi.account(s, store), "legal", accountNo, Json.text(card, "bankName"));
        });

        // Confirms a withdrawal with the code sent for it: lowers vailableAmount and writes a
        // cultureLedger row (type 提现). data: null.
        s.api("store/withdrawConfirmOnAllInPay", req -> {
            JsonObject store = req.store(req.user());
            String bizOrderNo = req.required("bizOrderNo", "提现订单不存在");
            String code = req.required("verificationCode", "请输入验证码");
            JsonObject w = s.db().table("cultureWithdrawals").ofStore(store.get("id"), r -> Json.eq(r, "bizOrderNo", bizOrderNo),
                    "提现订单不存在");
            if (Json.num(w, "state", 0) != 0) throw new ApiError("该提现已确认，请勿重复提交");
            JsonObject sms = s.db().table("smsCodes").byId(w.get("smsCodeId"));
            if (sms == null || sms.get("used").getAsBoolean() || Json.lng(sms, "expiresAt", 0) < s.now()) {
                throw new ApiError("验证码已失效，请重新获取");
            }
            if (!code.equals(Json.str(sms, "code"))) throw new ApiError("验证码错误");
            JsonObject account = CultureAccountApi.account(s, store);
            BigDecimal available = Json.dec(account, "vailableAmount"), amount = Json.dec(w, "amount");
            if (amount.compareTo(available) > 0) throw new ApiError("账户余额不足");
            sms.addProperty("used", true);
            BigDecimal after = available.subtract(amount);
            account.addProperty("vailableAmount", after.doubleValue());
            JsonObject last = s.db().table("cultureLedger").last(r -> Json.eq(r, "storeId", store.get("id")));
            s.db().table("cultureLedger").add("storeId", store.get("id"), "type", "提现", "changeTime", s.now(),
                    "tradeNo", "TL" + s.randomCode(10), "oriAmount", fen(available), "chgAmount", -fen(amount),
                    "curAmount", fen(after), "curFreezenAmount", last == null ? 0 : Json.num(last, "curFreezenAmount", 0),
                    "accountSetName", "标准余额账户集", "bizOrderNo", bizOrderNo);
            w.addProperty("state", 1);
            w.addProperty("finishTime", s.now());
            return null;
        });

        // The store's culture-money changes from dateStart to dateEnd (yyyy-MM-dd, both days
        // included), newest first, queryNum rows from startPosition (1-based). data: bare array of
        // CultureMoneyDetailBean, amounts in fen, changeTime as "yyyy-MM-dd HH:mm:ss".
        s.api("store/getStoreDepoistListOnAllInPay", req -> {
            Object sid = req.store(req.user()).get("id");
            long from = FinanceApi.dayStart(s, req.str("dateStart"), 0, Long.MIN_VALUE);
            long to = FinanceApi.dayStart(s, req.str("dateEnd"), 1, Long.MAX_VALUE);
            int size = Math.max(1, req.intParam("queryNum", 10)), start = Math.max(1, req.intParam("startPosition", 1)) - 1;
            List<JsonObject> rows = s.db().table("cultureLedger").filter(r -> Json.eq(r, "storeId", sid)
                    && Json.lng(r, "changeTime", 0) >= from && Json.lng(r, "changeTime", 0) < to);
            rows.sort(Db.desc("changeTime", "id"));
            JsonArray list = new JsonArray();
            for (JsonObject r : rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()))) {
                JsonObject row = Json.pick(r, "type", "tradeNo", "oriAmount", "chgAmount", "curAmount", "curFreezenAmount",
                        "accountSetName", "bizOrderNo");
                row.addProperty("changeTime", TIME.format(Instant.ofEpochMilli(Json.lng(r, "changeTime", 0)).atZone(s.zone())));
                list.add(row);
            }
            return list;
        });
    }

    /** A pending withdrawal of wAmount from a verified account with enough balance; sends its code. */
    private static String apply(StubServer s, Req req, JsonObject store, JsonObject account, String target,
                                String accountNo, String bankName) {
        if (!"7".equals(Json.text(account, "state"))) throw new ApiError("通联账户未完成认证，暂不能提现");
        BigDecimal amount = FinanceApi.yuan(req.required("wAmount", "请输入提现金额"));
        if (amount.compareTo(Json.dec(account, "vailableAmount")) > 0) throw new ApiError("账户余额不足");
        String phone = Json.text(account, "boundPhone");
        if (phone.isEmpty()) throw new ApiError("通联账户未绑定手机号");
        if (accountNo.isEmpty()) throw new ApiError("未设置提现账户");
        s.sendSms(phone, SMS_CULTURE_CASH);
        JsonObject sms = s.db().table("smsCodes").last(c -> Json.eq(c, "phone", phone) && Json.eq(c, "purpose", SMS_CULTURE_CASH));
        JsonObject w = s.db().table("cultureWithdrawals").add("storeId", store.get("id"), "amount", amount.doubleValue(),
                "target", target, "accountNo", accountNo, "bankName", bankName, "phone", phone, "smsCodeId", sms.get("id"),
                "state", 0, "createTime", s.now(), "finishTime", null);
        String bizOrderNo = String.format("CW%08d", Json.lng(w, "id", 0));
        w.addProperty("bizOrderNo", bizOrderNo);
        return bizOrderNo;
    }

    /** The bank of a card number (15–19 digits with a BIN in the cardBins table); else 400. All are debit cards. */
    private static String bankOf(StubServer s, String cardNo) {
        if (!cardNo.matches("\\d{15,19}")) throw new ApiError("银行卡号格式不正确");
        String bin = cardNo.substring(0, 6);
        JsonObject row = s.db().table("cardBins").find(b -> bin.equals(Json.str(b, "bin")));
        if (row == null) throw new ApiError("暂不支持该银行卡");
        return Json.text(row, "bankName");
    }

    private static long fen(BigDecimal yuan) {
        return yuan.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
    }
}
