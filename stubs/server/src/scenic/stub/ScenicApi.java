// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * §6 Scenic info, price info, album and video.
 *
 * <p>Tables (read back by StoreApi's getScenicNoticeInfo): scenicInfos {storeId, introduce,
 * traffic, facilities "1,2,…" (ids 1–15)}; scenicPriceInfos {storeId, yearOpenTime, weekOpenTime,
 * dayOpenTime, playTimes, remark, priceImage, bookDetails, scenicPolicyList [{users, limits,
 * discountPolicy}]}; one row of each per store. albumPictures {storeId, pictureUrl, createTime};
 * storeVideos {storeId, videoUrl, videoFrontImage, createTime}.
 */
public final class ScenicApi {
    /** Largest video the app lets through (15 MB). */
    static final long MAX_VIDEO = 15L * 1024 * 1024;

    private ScenicApi() {
    }

    public static void register(StubServer s) {
        // Upserts the store's introduce/facilities/traffic. data: the saved {introduce, traffic, facilities}.
        s.api("scenicTicket/addScenicPlayStrategy", req -> {
            Object sid = req.store(req.user()).get("id");
            String facilities = req.str("facilities");
            for (String f : facilities.isEmpty() ? new String[0] : facilities.split(",")) {
                if (!f.trim().matches("\\d{1,2}") || Integer.parseInt(f.trim()) < 1 || Integer.parseInt(f.trim()) > 15) {
                    throw new ApiError("景区设施参数错误");
                }
            }
            JsonObject row = upsert(s, "scenicInfos", sid);
            row.addProperty("introduce", req.str("introduce"));
            row.addProperty("traffic", req.str("traffic"));
            row.addProperty("facilities", facilities.replace(" ", ""));
            return Json.pick(row, "introduce", "traffic", "facilities");
        });

        // JSON body, no userId/token (the app sends none): upserts the store's price info; policy
        // rows with all three fields blank are dropped. data: the saved price info.
        s.api("scenicTicket/addScenicNotice", req -> {
            JsonElement body = req.json();
            if (body == null || !body.isJsonObject()) throw new ApiError("请求数据格式错误");
            JsonObject in = body.getAsJsonObject();
            JsonObject store = s.db().table("stores").byId(Json.text(in, "storeId").trim());
            if (store == null) throw new ApiError("店铺不存在");
            String[][] required = {{"yearOpenTime", "请输入全年营业时间段"}, {"weekOpenTime", "请输入一周营业时间"},
                    {"dayOpenTime", "请输入每日营业时间段"}, {"playTimes", "请输入游玩时长"}};
            for (String[] r : required) if (Json.text(in, r[0]).isBlank()) throw new ApiError(r[1]);
            JsonArray policies = new JsonArray();
            JsonElement list = in.get("scenicPolicyList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    if (!e.isJsonObject()) throw new ApiError("请求数据格式错误");
                    JsonObject p = e.getAsJsonObject();
                    JsonObject row = Json.obj("users", Json.text(p, "users").trim(), "limits", Json.text(p, "limits").trim(),
                            "discountPolicy", Json.text(p, "discountPolicy").trim());
                    if (!(Json.text(row, "users") + Json.text(row, "limits") + Json.text(row, "discountPolicy")).isEmpty()) {
                        policies.add(row);
                    }
                }
            }
            JsonObject row = upsert(s, "scenicPriceInfos", store.get("id"));
            for (String f : new String[]{"yearOpenTime", "weekOpenTime", "dayOpenTime", "playTimes", "remark", "priceImage", "bookDetails"}) {
                row.addProperty(f, Json.text(in, f).trim());
            }
            row.add("scenicPolicyList", policies);
            return Json.without(row, "id");
        });

        // Multipart: file "filename" (an image) + userId/token/storeId. data: the new {id, pictureUrl}.
        s.api("store/uploadStoreBackUpPicture", req -> {
            Object sid = req.store(req.user()).get("id");
            Req.FilePart file = req.file("filename");
            if (file == null || file.data.length == 0) throw new ApiError("请选择图片");
            if (!isType(file, "image/", ".jpg", ".jpeg", ".png", ".gif", ".webp")) throw new ApiError("请上传图片文件");
            JsonObject row = s.db().table("albumPictures").add("storeId", sid, "pictureUrl", s.saveUpload(file),
                    "createTime", s.now());
            return Json.pick(row, "id", "pictureUrl");
        });

        // Multipart: files "filename" (mp4, ≤15 MB) and "videoFrontImage" (its cover) + userId/token/storeId.
        // data: the new {id, videoUrl, videoFrontImage}.
        s.api("store/uploadStoreBackUpVideo", req -> {
            Object sid = req.store(req.user()).get("id");
            Req.FilePart video = req.file("filename"), cover = req.file("videoFrontImage");
            if (video == null || video.data.length == 0) throw new ApiError("请选择视频");
            if (!isType(video, "video/mp4", ".mp4")) throw new ApiError("仅支持MP4视频");
            if (video.data.length > MAX_VIDEO) throw new ApiError("视频不能超过15MB");
            if (cover == null || cover.data.length == 0) throw new ApiError("缺少视频封面");
            if (!isType(cover, "image/", ".jpg", ".jpeg", ".png")) throw new ApiError("视频封面需为图片");
            JsonObject row = s.db().table("storeVideos").add("storeId", sid, "videoUrl", s.saveUpload(video),
                    "videoFrontImage", s.saveUpload(cover), "createTime", s.now());
            return Json.pick(row, "id", "videoUrl", "videoFrontImage");
        });

        // data: the store's pictures, newest first: [{id, pictureUrl}].
        s.api("store/getStoreBackUpPictureList", req ->
                list(s, "albumPictures", req.store(req.user()).get("id"), "id", "pictureUrl"));

        // data: the store's videos, newest first: [{id, videoFrontImage, videoUrl}].
        s.api("store/getStoreBackUpVideoList", req ->
                list(s, "storeVideos", req.store(req.user()).get("id"), "id", "videoFrontImage", "videoUrl"));

        // Deletes the store's picture pictureId. data: null.
        s.api("store/delStoreBackUpPicture", req -> {
            delete(s, "albumPictures", req.store(req.user()).get("id"), req.str("pictureId"), "照片不存在");
            return null;
        });

        // Deletes the store's video vId. data: null.
        s.api("store/delStoreBackUpVideo", req -> {
            delete(s, "storeVideos", req.store(req.user()).get("id"), req.str("vId"), "视频不存在");
            return null;
        });
    }

    /** The store's one row of the table, created when missing. */
    private static JsonObject upsert(StubServer s, String table, Object storeId) {
        JsonObject row = s.db().table(table).last(r -> Json.eq(r, "storeId", storeId));
        return row != null ? row : s.db().table(table).add("storeId", storeId);
    }

    private static JsonArray list(StubServer s, String table, Object storeId, String... fields) {
        List<JsonObject> rows = s.db().table(table).where("storeId", storeId);
        rows.sort(Db.desc("createTime", "id"));
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(Json.pick(r, fields));
        return a;
    }

    private static void delete(StubServer s, String table, Object storeId, String id, String missing) {
        if (id.isEmpty() || s.db().table(table).removeIf(r -> Json.eq(r, "id", id) && Json.eq(r, "storeId", storeId)) == 0) {
            throw new ApiError(missing);
        }
    }

    /** True when the part's content type starts with {@code type} or its file name ends with one of the extensions. */
    private static boolean isType(Req.FilePart f, String type, String... extensions) {
        if (f.contentType != null && f.contentType.toLowerCase(Locale.ROOT).startsWith(type)) return true;
        String name = f.filename == null ? "" : f.filename.toLowerCase(Locale.ROOT);
        for (String e : extensions) if (name.endsWith(e)) return true;
        return false;
    }
}
