// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonObject;

/**
 * §8 Culture (AllInPay) account: its balances and verification state (allInPayAccounts, one row
 * per store, balances in yuan, state "1".."7"), the application, phone binding and contract.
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
    }

    /** The store's account row, made in state "1" (not applied) when it has none. */
    static JsonObject account(StubServer s, JsonObject store) {
        Db.Table accounts = s.db().table("allInPayAccounts");
        JsonObject account = accounts.first("storeId", store.get("id"));
        return account != null ? account : accounts.add("storeId", store.get("id"), "state", "1", "allInPayVerfiryFlag", false,
                "vailableAmount", 0, "pendingSettlement", 0, "pendingPostFee", 0, "frozenMoney", 0);
    }
}
