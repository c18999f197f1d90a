// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * §3 Products: categories, the store's items (list, shelf, delete, release, edit, detail),
 * their extra pictures, picture uploads and the material library.
 *
 * <p>items {id, storeId, title, sellPoint, image, videoUrl, originalPrice, price, num, saledNum,
 * limitNum, cid (level-3 category), typeId, promoterRate (a fraction; the app sends a percent),
 * itemAttr (the raw "name:value," text) and itemAttrList [{attrName, attrValue}] (parsed, kept in
 * step), itemDesc (html), status:int (1 on shelf, 2 off), deleted:boolean, created:ms}. Sold out =
 * num 0. itemPictures {itemId, pictureUrl}.
 *
 * <p>categories {id, parentId (0 = level 1), name}: three levels, seeded. A store's itemType is a
 * level-1 id.
 *
 * <p>materialGroups {storeId, name} and materialImages {groupId, url, createTime}: the app cannot
 * create either; uploadPictureToOSS adds every uploaded picture to the store's "商品图片" group.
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

        // The store's items, 10 a page (pageNum), newest first: status "1"/"2", sellOut "2" = sold
        // out (num 0) or "1" = in stock, acid = a category that is the item's cid or one of its
        // ancestors ("" = all). data: {result_list:[{id, title, image, num, saledNum, price, status,
        // created}], total}.
        s.api("item/getGoodsManager", req -> {
            JsonObject store = req.store(req.user());
            String status = req.str("status"), sellOut = req.str("sellOut"), acid = req.str("acid");
            Predicate<JsonObject> match = i -> Json.eq(i, "storeId", store.get("id")) && !deleted(i)
                    && (status.isEmpty() || Json.eq(i, "status", status))
                    && (sellOut.isEmpty() || (Json.lng(i, "num", 0) <= 0 ? "2" : "1").equals(sellOut))
                    && (acid.isEmpty() || inCategory(s, Json.lng(i, "cid", 0), acid));
            Db.Table items = s.db().table("items");
            JsonArray list = new JsonArray();
            for (JsonObject i : items.page(match, Db.desc("created", "id"), req.intParam("pageNum", 1), req.intParam("pageSize", 10))) {
                list.add(Json.pick(i, "id", "title", "image", "num", "saledNum", "price", "status", "created"));
            }
            return Json.obj("result_list", list, "total", items.filter(match).size());
        });

        // Shelf and delete (itemId; the item's store must be the user's). data: null.
        s.api("item/undercarriageItem", req -> {
            ownItem(s, req).addProperty("status", 2);
            return null;
        });
        s.api("item/groundingItem", req -> {
            ownItem(s, req).addProperty("status", 1);
            return null;
        });
        s.api("item/delItem", req -> {
            ownItem(s, req).addProperty("deleted", true);
            return null;
        });

        // Release: a new item on the shelf of storeId, plus one itemPictures row per otherPictures
        // URL (comma-joined). limitNum is optional. data: the new item id.
        s.api("item/addGoods", req -> {
            JsonObject store = req.store(req.user());
            JsonObject item = new JsonObject();
            item.add("storeId", store.get("id"));
            fill(s, req, item);
            item.addProperty("videoUrl", req.str("videoUrl"));
            item.addProperty("saledNum", 0);
            item.addProperty("itemDesc", "");
            item.addProperty("status", 1);
            item.addProperty("deleted", false);
            item.addProperty("created", s.now());
            List<String> pictures = new ArrayList<>();
            for (String url : req.str("otherPictures").split(",")) if (!url.isBlank()) pictures.add(url.trim());
            if (pictures.isEmpty()) throw new ApiError("请添加商品的其他图片");
            long id = Json.lng(s.db().table("items").insert(item), "id", 0);
            for (String url : pictures) s.db().table("itemPictures").add("itemId", id, "pictureUrl", url);
            return id;
        });

        // Edit: the same fields as addGoods for item id (its store must be the user's). data: null.
        s.api("item/updateItem", req -> {
            JsonObject user = req.user();
            JsonObject item = ownItem(s, user, req.str("id"));
            fill(s, req, item);
            return null;
        });

        // The item's html detail, set after addGoods / updateItem (itemId, itemDesc). data: null.
        StubServer.Handler saveDetail = req -> {
            JsonObject item = ownItem(s, req);
            String html = req.param("itemDesc");
            if (html == null || html.isBlank()) throw new ApiError("请填写商品详情");
            item.addProperty("itemDesc", html);
            return null;
        };
        s.api("item/addGoodsDetail", saveDetail);
        s.api("item/updateItemDetail", saveDetail);

        // data: {itemDesc}.
        s.api("item/getGoodsDetail", req -> Json.obj("itemDesc", Json.text(ownItem(s, req), "itemDesc")));

        // The edit screen's item. data: {id, image, videoUrl, title, sellPoint, originalPrice, price,
        // num, limitNum, typeId, cid, promoterRate (fraction), status, itemAttrList:[{attrName,
        // attrValue}], otherPictureList:[{id, pictureUrl}]}.
        s.api("item/selectGoodsById", req -> {
            JsonObject item = ownItem(s, req);
            JsonObject data = Json.pick(item, "id", "image", "videoUrl", "title", "sellPoint", "originalPrice", "price",
                    "num", "limitNum", "typeId", "cid", "promoterRate", "status", "itemAttrList");
            JsonArray pictures = new JsonArray();
            for (JsonObject p : s.db().table("itemPictures").where("itemId", item.get("id"))) {
                pictures.add(Json.pick(p, "id", "pictureUrl"));
            }
            data.add("otherPictureList", pictures);
            return data;
        });

        // Adds an extra picture (pictureUrl) to itemId. data: the new picture {id, pictureUrl}.
        s.api("item/uploadItemOtherPictures", req -> {
            JsonObject item = ownItem(s, req);
            String url = req.required("pictureUrl", "请选择图片");
            return Json.pick(s.db().table("itemPictures").add("itemId", item.get("id"), "pictureUrl", url), "id", "pictureUrl");
        });

        // Removes the extra picture pictureId (its item's store must be the user's). data: null.
        s.api("item/deleteItemOtherPictures", req -> {
            JsonObject user = req.user();
            JsonObject picture = s.db().table("itemPictures").byId(req.str("pictureId"));
            if (picture == null) throw new ApiError("图片不存在");
            ownItem(s, user, Json.str(picture, "itemId"));
            s.db().table("itemPictures").removeIf(p -> p == picture);
            return null;
        });

        // Item pictures: file parts "filename" (one or more) for storeId. Each is kept and added to
        // the store's "商品图片" material group. data: the URLs, in part order.
        s.api("item/uploadPictureToOSS", req -> {
            JsonObject store = req.store(req.user());
            List<String> urls = new ArrayList<>();
            for (Req.FilePart part : req.files("filename")) urls.add(s.saveUpload(part));
            if (urls.isEmpty()) throw new ApiError("请选择图片");
            JsonObject group = s.db().table("materialGroups").find(g -> Json.eq(g, "storeId", store.get("id"))
                    && Json.eq(g, "name", "商品图片"));
            if (group == null) group = s.db().table("materialGroups").add("storeId", store.get("id"), "name", "商品图片");
            for (String url : urls) s.db().table("materialImages").add("groupId", group.get("id"), "url", url, "createTime", s.now());
            return urls;
        });

        // The product video: file part "uploadFile" for storeId. data: [url].
        s.api("crowdfunding/uploadSetmealImgs", req -> {
            req.store(req.user());
            Req.FilePart video = req.file("uploadFile");
            if (video == null) throw new ApiError("请选择视频");
            return List.of(s.saveUpload(video));
        });

        // The store's material groups in id order. data: [{id, name, firstImageUrl ("" when empty)}].
        s.api("item/getGroupList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject g : s.db().table("materialGroups").where("storeId", store.get("id"))) {
                JsonObject first = s.db().table("materialImages").first("groupId", g.get("id"));
                list.add(Json.obj("id", g.get("id"), "name", Json.text(g, "name"), "firstImageUrl", Json.text(first, "url")));
            }
            return list;
        });

        // The images of groupId (its store must be the user's), in id order. data: [{id, url}].
        s.api("item/getMyImageByGroupId", req -> {
            JsonObject user = req.user();
            JsonObject group = s.db().table("materialGroups").byId(req.str("groupId"));
            if (group == null) throw new ApiError("素材分组不存在");
            s.ownStore(user, Json.str(group, "storeId"));
            JsonArray list = new JsonArray();
            for (JsonObject i : s.db().table("materialImages").where("groupId", group.get("id"))) list.add(Json.pick(i, "id", "url"));
            return list;
        });

        // Items on sale at price 0, 10 a page (pageNum, pageSize). Non-empty saleSort → most sold
        // first; otherwise newest first. distanceSort/xpoint/ypoint are accepted and ignored (stores
        // have no coordinates). No auth. data: {result_list:[…], total}. The app only logs it.
        s.api("findZeroBuyGoodsList", req -> {
            int pageNum = req.intParam("pageNum", 1), pageSize = req.intParam("pageSize", 10);
            Db.Table table = s.db().table("items");
            Predicate<JsonObject> zero = i -> Json.num(i, "status", 1) == 1 && !deleted(i)
                    && Json.dec(i, "price") != null && Json.dec(i, "price").compareTo(BigDecimal.ZERO) == 0;
            List<JsonObject> page = table.page(zero, Db.desc(req.str("saleSort").isEmpty() ? "created" : "saledNum", "id"),
                    pageNum, pageSize);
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

    private static boolean deleted(JsonObject item) {
        return item.has("deleted") && item.get("deleted").isJsonPrimitive() && item.get("deleted").getAsBoolean();
    }

    /** True when category cid is acid or lies under it. */
    private static boolean inCategory(StubServer s, long cid, String acid) {
        for (JsonObject c = s.db().table("categories").byId(cid); c != null; c = s.db().table("categories").byId(c.get("parentId"))) {
            if (Json.eq(c, "id", acid)) return true;
        }
        return false;
    }

    /** The live, undeleted item itemId whose store the requesting user owns; else 400. */
    private static JsonObject ownItem(StubServer s, Req req) {
        return ownItem(s, req.user(), req.str("itemId"));
    }

    private static JsonObject ownItem(StubServer s, JsonObject user, String itemId) {
        JsonObject item = itemId == null || itemId.isEmpty() ? null : s.db().table("items").byId(itemId);
        if (item == null || deleted(item)) throw new ApiError("商品不存在");
        JsonObject store = s.db().table("stores").byId(item.get("storeId"));
        if (store == null || !Json.eq(store, "ownerUserId", Json.lng(user, "id", -1))) throw new ApiError("商品不存在或无权操作");
        return item;
    }

    /**
     * Checks and writes the form fields addGoods and updateItem share: image, title, sellPoint,
     * originalPrice, price, num, limitNum ("" = no limit), cid (level 3), typeId, promoterRate (a
     * percent, stored as a fraction) and itemAttr ("name:value," pairs, also stored parsed).
     */
    private static void fill(StubServer s, Req req, JsonObject item) {
        String image = req.required("image", "请添加商品的主图");
        String title = req.required("title", "请输入商品的名称");
        String sellPoint = req.required("sellPoint", "请输入商品的卖点");
        BigDecimal originalPrice = money(req, "originalPrice", "请输入商品的原价");
        BigDecimal price = money(req, "price", "请输入商品的现价");
        int num = count(req.required("num", "请输入商品的库存"), "库存需为不小于0的整数");
        int limitNum = req.str("limitNum").isEmpty() ? 0 : count(req.str("limitNum"), "限购数量需为不小于0的整数");
        JsonObject cat = s.db().table("categories").byId(req.str("cid"));
        if (cat == null || s.db().table("categories").first("parentId", cat.get("id")) != null) throw new ApiError("请选择商品分类");
        BigDecimal rate = req.str("promoterRate").isEmpty() ? BigDecimal.ZERO : money(req, "promoterRate", "分润比例格式错误");
        if (rate.compareTo(BigDecimal.valueOf(100)) > 0) throw new ApiError("分润比例不能超过100");
        String itemAttr = req.str("itemAttr");
        JsonArray attrs = new JsonArray();
        for (String pair : itemAttr.split(",")) {
            if (pair.isBlank()) continue;
            int colon = pair.indexOf(':');
            if (colon <= 0 || colon == pair.length() - 1) throw new ApiError("商品参数格式错误: " + pair);
            attrs.add(Json.obj("attrName", pair.substring(0, colon), "attrValue", pair.substring(colon + 1)));
        }
        item.addProperty("image", image);
        item.addProperty("title", title);
        item.addProperty("sellPoint", sellPoint);
        item.addProperty("originalPrice", originalPrice.doubleValue());
        item.addProperty("price", price.doubleValue());
        item.addProperty("num", num);
        item.addProperty("limitNum", limitNum);
        item.add("cid", cat.get("id"));
        item.addProperty("typeId", req.intParam("typeId", 1));
        item.addProperty("promoterRate", rate.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP).doubleValue());
        item.addProperty("itemAttr", itemAttr);
        item.add("itemAttrList", attrs);
    }

    /** A required non-negative decimal parameter; 400 with msg when missing or not one. */
    private static BigDecimal money(Req req, String name, String msg) {
        try {
            BigDecimal d = new BigDecimal(req.required(name, msg));
            if (d.signum() < 0) throw new ApiError(msg);
            return d;
        } catch (NumberFormatException e) {
            throw new ApiError(msg);
        }
    }

    private static int count(String v, String msg) {
        try {
            int n = Integer.parseInt(v);
            if (n < 0) throw new ApiError(msg);
            return n;
        } catch (NumberFormatException e) {
            throw new ApiError(msg);
        }
    }
}
