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

        // The user with that phone (no storeId is sent): {id, phone, headImgurl, alias, isRealname}.
        s.api("store/searchStoreEmployee", req -> {
            req.user();
            JsonObject found = s.db().userByPhone(req.required("userPhone", "请输入手机号码"));
            if (found == null) throw new ApiError("该手机号未注册");
            return Json.pick(found, "id", "phone", "headImgurl", "alias", "isRealname");
        });

        // Makes user opUserId a checker of the store; refuses the owner, a user without real-name
        // data and a user who already is one. data: {id} (= seId).
        s.api("store/saveStoreEmployee", req -> {
            JsonObject store = req.store(req.user());
            JsonObject op = s.db().table("users").byId(req.required("opUserId", "请选择核销员"));
            if (op == null) throw new ApiError("用户不存在");
            if (Json.eq(store, "ownerUserId", op.get("id"))) throw new ApiError("店主无需添加为核销员");
            if (Json.num(op, "isRealname", 0) != 1) throw new ApiError("该用户未完善实名信息");
            if (s.db().table("employees").find(e -> Json.eq(e, "storeId", store.get("id"))
                    && Json.eq(e, "userId", op.get("id"))) != null) throw new ApiError("该用户已是本店核销员");
            JsonObject e = s.db().table("employees").add("storeId", store.get("id"), "userId", op.get("id"), "createTime", s.now());
            return Json.obj("id", e.get("id"));
        });

        // Removes checker seId from the store. data: null.
        s.api("store/delStoreEmployee", req -> {
            JsonObject store = req.store(req.user());
            String seId = req.str("seId");
            if (s.db().table("employees").removeIf(e -> Json.eq(e, "id", seId) && Json.eq(e, "storeId", store.get("id"))) == 0) {
                throw new ApiError("核销员不存在");
            }
            return null;
        });
    }
}
