// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * §3 Products. For now: the category tree and the zero-buy list that MainActivity asks for.
 * The item endpoints come later; items rows are expected as {id, storeId, title, sellPoint,
 * image, videoUrl, originalPrice, price, num, saledNum, limitNum, cid, typeId, promoterRate,
 * itemAttr, itemDesc, status:int (1 on shelf, 2 off), deleted:boolean, created:ms}.
 *
 * <p>categories {id, parentId (0 = level 1), name}: three levels, seeded. A store's itemType is a
 * level-1 id.
 */
public final class ProductApi {
    private ProductApi() {
    }

    public static void register(StubServer s) {
        // Children of parentId: bare array [{id:int, name}] (empty for a leaf or unknown id).
        // Categories are public: userId/token are checked only when one of them is non-empty, so
        // the store application form (no login) can read the level-1 list with parentId 0.
        s.api("getItemCatByParentID", req -> {
            if (!req.str("userId").isEmpty() || !req.str("token").isEmpty()) req.user();
            long parentId = req.longRequired("parentId", "参数错误: parentId");
            JsonArray list = new JsonArray();
            for (JsonObject c : s.db().table("categories").where("parentId", parentId)) list.add(Json.pick(c, "id", "name"));
            return list;
        });

        // Detail pictures (rich-text editor, ticket price picture): files "uploadFile", no storeId.
        // data: the stored files' URLs, in part order.
        s.api("crowdfunding/uploadDetailImgs", req -> {
            req.user();
            List<String> urls = new ArrayList<>();
            for (Req.FilePart part : req.files("uploadFile")) urls.add(s.saveUpload(part));
            if (urls.isEmpty()) throw new ApiError("请选择图片");
            return urls;
        });

        // Items on sale at price 0, 10 a page (pageNum, pageSize). Non-empty saleSort → most sold
        // first; otherwise newest first. distanceSort/xpoint/ypoint are accepted and ignored (stores
        // have no coordinates). No auth. data: {result_list:[…], total}. The app only logs it.
        s.api("findZeroBuyGoodsList", req -> {
            int pageNum = req.intParam("pageNum", 1), pageSize = req.intParam("pageSize", 10);
            Comparator<JsonObject> cmp = req.str("saleSort").isEmpty()
                    ? Comparator.comparingLong((JsonObject i) -> Json.lng(i, "created", 0)).reversed()
                    : Comparator.comparingLong((JsonObject i) -> Json.lng(i, "saledNum", 0)).reversed();
            cmp = cmp.thenComparing(Comparator.comparingLong((JsonObject i) -> Json.lng(i, "id", 0)).reversed());
            Db.Table table = s.db().table("items");
            Predicate<JsonObject> zero = i -> Json.num(i, "status", 1) == 1
                    && !(i.has("deleted") && i.get("deleted").isJsonPrimitive() && i.get("deleted").getAsBoolean())
                    && Json.dec(i, "price") != null && Json.dec(i, "price").compareTo(BigDecimal.ZERO) == 0;
            List<JsonObject> page = table.page(zero, cmp, pageNum, pageSize);
            JsonArray list = new JsonArray();
            for (JsonObject i : page) {
                JsonObject row = Json.pick(i, "id", "storeId", "title", "sellPoint", "image", "price", "originalPrice",
                        "num", "saledNum", "created");
                JsonObject store = s.db().table("stores").byId(Json.str(i, "storeId"));
                row.addProperty("storeName", store == null ? "" : Json.text(store, "name"));
                list.add(row);
            }
            return Json.obj("result_list", list, "total", table.filter(zero).size());
        });
    }
}
