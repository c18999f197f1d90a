// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** §4 The store's checkers (核销员): employees {storeId, userId}, shown with their user's data. */
public final class CheckerApi {
    private CheckerApi() {
    }

    public static void register(StubServer s) {
        // Bare array [{id (= seId), headImgurl, userName, userPhone}].
        s.api("store/getStoreEmployeeList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject e : s.db().table("employees").where("storeId", store.get("id"))) {
                JsonObject user = s.db().table("users").byId(e.get("userId"));
                list.add(Json.obj("id", e.get("id"), "headImgurl", Json.text(user, "headImgurl"),
                        "userName", Json.text(user, "alias"), "userPhone", Json.text(user, "phone")));
            }
            return list;
        });
    }
}
