// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * §7 The store's bank cards (bankCards {storeId, cardUser, ids, cardNo, bankId, bankName (the
 * branch text), cardAttr 1 personal / 2 company, enabled, createTime} joined with the banks
 * catalogue).
 */
public final class BankCardApi {
    private BankCardApi() {
    }

    /** SMS purpose of the code that binds a bank card (sent to the user's phone). */
    public static final String SMS_BANK_CARD = "bankCard";

    public static void register(StubServer s) {
        // Bare array of the store's enabled cards: [{id, cardNo, cardAttr, bank:{bankName, bankLogo}}].
        s.api("getStoreBankCardList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject card : s.db().table("bankCards").filter(c -> Json.eq(c, "storeId", store.get("id"))
                    && Json.eq(c, "enabled", true))) {
                JsonObject row = Json.pick(card, "id", "cardNo", "cardAttr");
                row.add("bank", Json.pick(s.db().table("banks").byId(card.get("bankId")), "bankName", "bankLogo"));
                list.add(row);
            }
            return list;
        });

        // Bare array of the bank catalogue: [{id, bankName, bankEn, bankLogo}].
        s.api("getAllBankList", req -> {
            req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject b : s.db().table("banks").all()) list.add(Json.pick(b, "id", "bankName", "bankEn", "bankLogo"));
            return list;
        });

        // Sends a binding code to the signed-in user's phone. data: null.
        s.api("sendAddBankCardMsgCode", req -> {
            s.sendSms(Json.text(req.user(), "phone"), SMS_BANK_CARD);
            return null;
        });

        // Binds a card to the store. Checks every field, then the code. data: {id} of the new card.
        s.api("example-store-web/addBankCard", req -> {
            JsonObject user = req.user();
            JsonObject store = req.store(user);
            String cardUser = req.required("cardUser", "请填写持卡人姓名");
            String ids = req.required("ids", "请填写持卡人身份证号");
            JsonObject bank = s.db().table("banks").byId(req.required("bankId", "请选择银行"));
            if (bank == null) throw new ApiError("银行不存在");
            String branch = req.required("bankName", "请填写银行开户地址");
            String cardNo = req.required("cardNo", "请填写银行卡号").replace(" ", "");
            if (!cardNo.matches("\\d{12,19}")) throw new ApiError("银行卡号格式不正确");
            String attr = req.str("cardAttr").isEmpty() ? "1" : req.str("cardAttr");
            if (!attr.equals("1") && !attr.equals("2")) throw new ApiError("账户类型不正确");
            String code = req.required("validateCode", "请输入验证码");
            Object sid = store.get("id");
            if (s.db().table("bankCards").find(c -> Json.eq(c, "storeId", sid) && Json.eq(c, "enabled", true)
                    && Json.eq(c, "cardNo", cardNo)) != null) throw new ApiError("该银行卡已绑定");
            s.checkSms(Json.text(user, "phone"), SMS_BANK_CARD, code);
            JsonObject card = s.db().table("bankCards").add("storeId", sid, "cardUser", cardUser, "ids", ids,
                    "cardNo", cardNo, "bankId", bank.get("id"), "bankName", branch, "cardAttr", Integer.parseInt(attr),
                    "enabled", true, "createTime", s.now());
            return Json.obj("id", card.get("id"));
        });

        // Unbinds (disables) one enabled card of the store. data: null.
        s.api("cancleBankCard", req -> {
            Object sid = req.store(req.user()).get("id");
            String id = req.str("bankCardId");
            s.db().table("bankCards").ofStore(sid, c -> Json.eq(c, "id", id) && Json.eq(c, "enabled", true), "银行卡不存在")
                    .addProperty("enabled", false);
            return null;
        });
    }
}
