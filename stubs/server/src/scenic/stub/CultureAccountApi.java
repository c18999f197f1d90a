// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonObject;

/**
 * §8 Culture (AllInPay) account: its balances and verification state (allInPayAccounts, one row
 * per store, balances in yuan, state "1".."7"), the application, phone binding and contract.
 *
 * <p>States: 1 not applied →(apply) 2 under review →(review, not done by the app: tests set the
 * row's state) 3 approved / 4 rejected (may apply again → 2) / 5 approved, phone to bind →(bind
 * phone) 6 contract to sign →(the contract page's 签约 button) 7 verified.
 */
public final class CultureAccountApi {
    private CultureAccountApi() {
    }

    public static void register(StubServer s) {
        // data: {vailableAmount, pendingSettlement, pendingPostFee, frozenMoney, allInPayVerfiryFlag,
        // allInPayVerfirySate} from the store's account row.
        s.api("store/getAllInPayStoreInfo", req -> {
            JsonObject account = account(s, req.store(req.user()));
            JsonObject data = Json.pick(account, "vailableAmount", "pendingSettlement", "pendingPostFee", "frozenMoney",
                    "allInPayVerfiryFlag");
            data.addProperty("allInPayVerfirySate", Json.text(account, "state"));
            return data;
        });

        // The last application: {companyName, companyAddress, uniCredit, legalName, legalIds,
        // legalPhone, accountNo, parentBankName, bankName, unionBank} ("" when not applied).
        s.api("store/getApplyStoreInfoOnAllInPay", req -> {
            JsonObject account = account(s, req.store(req.user()));
            JsonObject data = new JsonObject();
            for (String f : FIELDS) data.addProperty(f, Json.text(account, f));
            return data;
        });

        // The application (multipart: the 4 pictures + the text fields), allowed in state 1 (not
        // applied) or 4 (rejected): keeps the pictures and fields; state → 2 (under review). data: null.
        s.api("store/applyStoreInfoOnAllInPay", req -> {
            JsonObject account = account(s, req.store(req.user()));
            String state = Json.text(account, "state");
            if (state.equals("2")) throw new ApiError("店铺信息审核中，请勿重复提交");
            if (!state.equals("1") && !state.equals("4")) throw new ApiError("店铺信息已审核通过，无需重复提交");
            String[] msgs = {"请输入企业名称", "请输入企业地址", "请输入统一社会信用", "请输入法人姓名", "请输入法人证件号码",
                    "请输入法人手机号码", "请输入企业对公账户", "请选择开户银行名称", "请输入开户行支行名称", "请输入支行行号"};
            String[] values = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) values[i] = req.required(FIELDS[i], msgs[i]);
            String[][] pictures = {{"orz", "orzUrl", "请上传企业的营业执照"}, {"legalImageFront", "legalImageFrontUrl", "请上传法人身份证正面照片"},
                    {"legalImageback", "legalImagebackUrl", "请上传法人身份证反面照片"}, {"backAccount", "backAccountUrl", "请上传开户许可证照片"}};
            for (String[] p : pictures) {
                Req.FilePart f = req.file(p[0]);
                if (f == null || f.data.length == 0) throw new ApiError(p[2]);
            }
            for (int i = 0; i < FIELDS.length; i++) account.addProperty(FIELDS[i], values[i]);
            for (String[] p : pictures) account.addProperty(p[1], s.saveUpload(req.file(p[0])));
            account.addProperty("state", "2");
            account.addProperty("applyTime", s.now());
            return null;
        });

        // SMS code for binding the account's phone (state 5 only). data: null.
        s.api("store/sendBindAllInPayStoreMsgCode", req -> {
            JsonObject account = account(s, req.store(req.user()));
            String phone = AccountApi.phone(req, "telephone");
            if (!Json.eq(account, "state", "5")) throw new ApiError("当前认证状态无需绑定手机");
            s.sendSms(phone, SMS_BIND);
            return null;
        });

        // Binds the phone with its code (state 5): boundPhone is kept; state → 6 (contract). data: null.
        s.api("store/bindPhoneOnAllInPay", req -> {
            JsonObject account = account(s, req.store(req.user()));
            String phone = AccountApi.phone(req, "telephone");
            String code = req.required("verificationCode", "请输入验证码");
            if (!Json.eq(account, "state", "5")) throw new ApiError("当前认证状态无需绑定手机");
            s.checkSms(phone, SMS_BIND, code);
            account.addProperty("boundPhone", phone);
            account.addProperty("state", "6");
            return null;
        });

        // data: the URL of this store's contract page (state 6), a new one-time link each call.
        s.api("store/signContractOnAllInPay", req -> {
            JsonObject account = account(s, req.store(req.user()));
            if (Json.eq(account, "state", "7")) throw new ApiError("合同已签署，无需重复签约");
            if (!Json.eq(account, "state", "6")) throw new ApiError("请先完成手机绑定");
            String ticket = s.randomCode(16);
            account.addProperty("signTicket", ticket);
            return s.url() + "/" + SIGN_PAGE + "?ticket=" + ticket;
        });

        // The contract page: GET shows the contract with a 签约 button; POST (sign=1) signs it:
        // contractSigned, verified flag, state → 7, and the link is used up.
        s.page(SIGN_PAGE, req -> {
            String ticket = req.str("ticket");
            JsonObject account = ticket.isEmpty() ? null : s.db().table("allInPayAccounts").first("signTicket", ticket);
            if (account == null) return page("签约链接已失效", "<p>签约链接已失效，请返回应用重新获取。</p>");
            if (req.method.equals("POST") && req.str("sign").equals("1")) {
                account.addProperty("state", "7");
                account.addProperty("contractSigned", true);
                account.addProperty("allInPayVerfiryFlag", true);
                account.addProperty("signTime", s.now());
                account.remove("signTicket");
                return page("签约成功", "<p>电子合同已签署，店铺认证完成。</p>");
            }
            return page("电子签约", "<h2>支付账户服务协议</h2><p>甲方：" + esc(Json.text(account, "companyName"))
                    + "（法定代表人：" + esc(Json.text(account, "legalName")) + "）</p>"
                    + "<p>乙方：支付服务机构。甲方委托乙方为其店铺提供收款、结算与提现服务，结算资金进入甲方对公账户 "
                    + esc(Json.text(account, "accountNo")) + "。</p>"
                    + "<form method=\"post\" action=\"/" + SIGN_PAGE + "\"><input type=\"hidden\" name=\"ticket\" value=\""
                    + ticket + "\"><input type=\"hidden\" name=\"sign\" value=\"1\"><button type=\"submit\">签约</button></form>");
        });
    }

    /** SMS purpose of the account's phone binding (see {@link StubServer#sendSms}). */
    public static final String SMS_BIND = "allInPayPhone";

    /** Path of the contract page. */
    static final String SIGN_PAGE = "html/allInPaySign";

    /** The application's text fields, in the order of the form's checks. */
    private static final String[] FIELDS = {"companyName", "companyAddress", "uniCredit", "legalName", "legalIds",
            "legalPhone", "accountNo", "parentBankName", "bankName", "unionBank"};

    private static StubServer.Raw page(String title, String body) {
        return StubServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The store's account row, made in state "1" (not applied) when it has none. */
    static JsonObject account(StubServer s, JsonObject store) {
        Db.Table accounts = s.db().table("allInPayAccounts");
        JsonObject account = accounts.first("storeId", store.get("id"));
        return account != null ? account : accounts.add("storeId", store.get("id"), "state", "1", "allInPayVerfiryFlag", false,
                "vailableAmount", 0, "pendingSettlement", 0, "pendingPostFee", 0, "frozenMoney", 0);
    }
}
