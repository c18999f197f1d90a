// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** §7 The store's bank cards (bankCards joined with the banks catalogue). */
public final class BankCardApi {
    private BankCardApi() {
    }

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
    }
}
