// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * §1 Account: login (password / SMS code), login and password-reset SMS, password reset, the
 * user's store list, store application (+ its image upload).
 *
 * <p>Tables: users {id, phone, password, alias, headImgurl, isRealname, sex, rentState,
 * voicePrompt, userType "0" merchant / "1" other}; stores {id, ownerUserId, name, mobile,
 * storeImage, state, activityRate, itemType, regionId, inviteCode, createTime};
 * tokens and smsCodes (see StubServer).
 *
 * <p>Store state: 1 = 正常 (usable), 0 = 待激活 (applied). The app shows no difference.
 */
public final class AccountApi {
    private AccountApi() {
    }

    public static void register(StubServer s) {
        // Login / application SMS. `flag` is an MD5 of a client constant: only required non-empty.
        s.api("user/sendLoginMsgCode", req -> {
            String phone = phone(req, "telephone");
            req.required("flag", "参数错误: flag");
            s.sendSms(phone, StubServer.SMS_LOGIN);
            return null;
        });

        s.api("store/loginForApp", req -> {
            String phone = phone(req, "telephone");
            String password = req.required("password", "请输入密码");
            JsonObject user = s.db().userByPhone(phone);
            if (user == null || !password.equals(Json.str(user, "password"))) throw new ApiError("账号或密码错误");
            return loginReply(s, user);
        });

        // SMS login for a registered phone (an unknown phone is refused: it would own no store).
        s.api("user/msgCodeLoginForApp", req -> {
            String phone = phone(req, "telephone");
            String code = req.required("msgCode", "请输入验证码");
            JsonObject user = s.db().userByPhone(phone);
            if (user == null) throw new ApiError("该手机号未注册");
            s.checkSms(phone, StubServer.SMS_LOGIN, code);
            return loginReply(s, user);
        });

        // Password-reset SMS (host api.scenic.example). timestamp = floor(sqrt(phone)) + 1519, checked when sent.
        s.api("user/forget/msgcode", req -> {
            String phone = phone(req, "telephone");
            String ts = req.str("timestamp");
            if (!ts.isEmpty()) {
                double expected = Math.floor(Math.sqrt(Double.parseDouble(phone))) + 1519;
                double got;
                try {
                    got = Double.parseDouble(ts);
                } catch (NumberFormatException e) {
                    throw new ApiError("请求校验失败");
                }
                if (got != expected) throw new ApiError("请求校验失败");
            }
            if (s.db().userByPhone(phone) == null) throw new ApiError("该手机号未注册");
            s.sendSms(phone, StubServer.SMS_RESET);
            return null;
        });

        // Password reset (host api.scenic.example). Old tokens stop working.
        s.api("user/password/forget", req -> {
            String phone = phone(req, "telephone");
            String code = req.required("msgCode", "请输入验证码");
            String password = req.required("password", "请输入新密码");
            if (password.length() < 6 || password.length() > 20) throw new ApiError("密码长度需为6-20位");
            JsonObject user = s.db().userByPhone(phone);
            if (user == null) throw new ApiError("该手机号未注册");
            s.checkSms(phone, StubServer.SMS_RESET, code);
            user.addProperty("password", password);
            s.revokeTokens(Json.lng(user, "id", -1));
            return null;
        });

        // data: bare array of MyStoreBean {id, name, storeImage, mobile, state}.
        s.api("store/getStoreListForScenicApp", req -> {
            JsonObject user = req.user();
            JsonArray list = new JsonArray();
            for (JsonObject st : s.db().storesOf(Json.lng(user, "id", -1))) {
                list.add(Json.pick(st, "id", "name", "storeImage", "mobile", "state"));
            }
            return list;
        });

        // Store application (no auth): checks the login SMS code of userMobile, creates the user
        // if needed (userType "0") and a store in state 0.
        s.api("store/applyStoreNew", req -> {
            String name = req.required("applyName", "请输入店铺名称");
            String phone = phone(req, "userMobile");
            String code = req.required("msgCode", "请输入验证码");
            Integer itemType = null;
            if (!req.str("itemType").isEmpty()) {
                JsonObject cat = s.db().table("categories").byId(req.str("itemType"));
                if (cat == null || Json.num(cat, "parentId", -1) != 0) throw new ApiError("店铺类别不存在");
                itemType = Json.num(cat, "id", 0);
            }
            JsonObject user = s.db().userByPhone(phone);
            if (user != null) {
                for (JsonObject st : s.db().storesOf(Json.lng(user, "id", -1))) {
                    if (name.equals(Json.str(st, "name"))) throw new ApiError("该店铺已提交申请，请勿重复提交");
                }
            }
            s.checkSms(phone, StubServer.SMS_LOGIN, code); // last check: a failure above keeps the code usable
            if (user == null) {
                user = s.db().table("users").add("phone", phone, "password", null,
                        "alias", "商户" + phone.substring(phone.length() - 4), "headImgurl", "",
                        "isRealname", 0, "sex", 0, "rentState", 0, "voicePrompt", 1, "userType", "0",
                        "createTime", s.now());
            } else {
                user.addProperty("userType", "0");
            }
            long uid = Json.lng(user, "id", -1);
            JsonObject store = s.db().table("stores").add("ownerUserId", uid, "name", name, "mobile", phone,
                    "storeImage", req.str("imgurl"), "state", 0, "activityRate", 0.006, "itemType", itemType,
                    "regionId", req.str("regionId"), "inviteCode", req.str("inviteCode"), "createTime", s.now());
            return Json.obj("storeId", store.get("id"));
        });

        // Store-application image (host api.scenic.example): multipart file "uploadFile"; data = URL string.
        s.api("activity/uploadImg", req -> {
            Req.FilePart f = req.file("uploadFile");
            if (f == null || f.data.length == 0) throw new ApiError("请选择要上传的图片");
            return s.saveUpload(f);
        });
    }

    /** A required, well-formed mainland mobile number parameter. */
    static String phone(Req req, String field) {
        String phone = req.required(field, "请输入手机号码");
        if (!phone.matches("1\\d{10}")) throw new ApiError("手机号码格式不正确");
        return phone;
    }

    /** data of both logins: {token, userType, user:{id, alias, phone, headImgurl, isRealname, sex, rentState, voicePrompt}}. */
    private static JsonObject loginReply(StubServer s, JsonObject user) {
        String token = s.issueToken(Json.lng(user, "id", -1));
        return Json.obj("token", token, "userType", Json.text(user, "userType"),
                "user", Json.pick(user, "id", "alias", "phone", "headImgurl", "isRealname", "sex", "rentState", "voicePrompt"));
    }
}
