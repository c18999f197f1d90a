// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * §2 Store info, home page, settings, freight.
 *
 * <p>Reads tables other sections write (names fixed here so they agree):
 * <ul>
 * <li>orders {storeId, status:int (1 unpaid … 6 closed), payment:number (amount paid for the
 * order), paymentTime:ms} and ticketOrders {storeId, status:int (1 unpaid, 6 closed, 7 refunded),
 * payment, paymentTime} — for the home figures;</li>
 * <li>notices {storeId, noticeTitle, noticeContent, createTime} (§6 addScenicNoticeMessage; the
 * last row of a store is its notice), scenicInfos {storeId, introduce, traffic, facilities} (§6
 * addScenicPlayStrategy) and scenicPriceInfos {storeId, yearOpenTime, …} (§6 addScenicNotice) —
 * for getScenicNoticeInfo.</li>
 * </ul>
 * Freight: expressTypes {feeType, dname, price} (seeded defaults) and storeExpress {storeId,
 * feeType, dname, price:int} (a store's own prices, written by updatePostTypeNew).
 */
public final class StoreApi {
    private StoreApi() {
    }

    public static void register(StubServer s) {
        // data: {id, name, mobile, storeImage, state:int, activityRate:number, itemType:int|null, regionId}
        s.api("store/getStoreInfo", req -> {
            JsonObject store = req.store(req.user());
            return Json.pick(store, "id", "name", "mobile", "storeImage", "state", "activityRate", "itemType", "regionId");
        });

        // data: {todayTradeAmount:double, todayOrderNos:int, yesterdayClickNum:int, yesterdayOrderNos:int}.
        // yesterdayClickNum (shown in the app's "yesterday money" slot) =
        // yesterday's trade amount rounded to a whole number.
        s.api("getStoreAssetsInfoForCouponPc", req -> {
            JsonObject store = req.store(req.user());
            LocalDate today = s.today();
            long t0 = today.atStartOfDay(s.zone()).toInstant().toEpochMilli();
            long y0 = today.minusDays(1).atStartOfDay(s.zone()).toInstant().toEpochMilli();
            long t1 = today.plusDays(1).atStartOfDay(s.zone()).toInstant().toEpochMilli();
            Object sid = store.get("id");
            List<JsonObject> paid = s.db().table("orders").filter(paidIn(sid, Set.of(1, 6)));
            paid.addAll(s.db().table("ticketOrders").filter(paidIn(sid, Set.of(1, 6, 7))));
            BigDecimal todayAmount = BigDecimal.ZERO, yesterdayAmount = BigDecimal.ZERO;
            int todayNos = 0, yesterdayNos = 0;
            for (JsonObject o : paid) {
                long at = Json.lng(o, "paymentTime", 0);
                BigDecimal pay = Json.money(o, "payment");
                if (at >= t0 && at < t1) {
                    todayAmount = todayAmount.add(pay);
                    todayNos++;
                } else if (at >= y0 && at < t0) {
                    yesterdayAmount = yesterdayAmount.add(pay);
                    yesterdayNos++;
                }
            }
            return Json.obj("todayTradeAmount", todayAmount.setScale(2, RoundingMode.HALF_UP).doubleValue(),
                    "todayOrderNos", todayNos,
                    "yesterdayClickNum", yesterdayAmount.setScale(0, RoundingMode.HALF_UP).intValue(),
                    "yesterdayOrderNos", yesterdayNos);
        });

        // Two callers on one path: the Retrofit one sends userId+token+storeId (checked) and gets the
        // merged object {noticeTitle, noticeContent, introduce, traffic, facilities, …price info};
        // AfficheManagerActivity's copy (host api.scenic-app.example) sends storeId only and gets the
        // notice alone, so that a store with scenic info but no notice shows no blank notice row.
        // data is null when there is nothing to show.
        s.api("scenicTicket/getScenicNoticeInfo", req -> {
            boolean anonymous = !req.has("userId") && !req.has("token");
            JsonObject store = anonymous ? s.db().table("stores").byId(req.required("storeId", "店铺不存在"))
                    : req.store(req.user());
            if (store == null) throw new ApiError("店铺不存在");
            Object sid = store.get("id");
            JsonObject notice = s.db().table("notices").last(r -> Json.eq(r, "storeId", sid));
            JsonObject data = notice == null ? new JsonObject() : Json.pick(notice, "noticeTitle", "noticeContent", "createTime");
            if (anonymous) return data.size() == 0 ? null : data;
            JsonObject info = s.db().table("scenicInfos").last(r -> Json.eq(r, "storeId", sid));
            if (info != null) copyInto(data, Json.pick(info, "introduce", "traffic", "facilities"));
            JsonObject price = s.db().table("scenicPriceInfos").last(r -> Json.eq(r, "storeId", sid));
            if (price != null) copyInto(data, Json.without(price, "id", "storeId"));
            return data.size() == 0 ? null : data;
        });

        // Publishes the store's notice (a new last row of notices replaces the shown one). data: null.
        s.api("scenicTicket/addScenicNoticeMessage", req -> {
            JsonObject store = req.store(req.user());
            s.db().table("notices").add("storeId", store.get("id"),
                    "noticeTitle", req.required("noticeTitle", "请输入公告名称"),
                    "noticeContent", req.required("noticeContent", "请输入公告内容"), "createTime", s.now());
            return null;
        });

        // Home banner (host api.scenic-media.example, empty body, no auth). data: bare array [{id, pic}].
        s.api("ScenicSpotPhoto", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : s.db().table("banners").all()) list.add(Json.pick(b, "id", "pic"));
            return list;
        });

        // data: bare, non-empty array [{feeType:str, dname:str, price:int}] in expressTypes order.
        s.api("store/getPostTypeNew", req -> freight(s, req.store(req.user())));

        // Query string userId/token/storeId; JSON body [{feeType, price:int}, …]. Upserts each
        // entry's price (dname comes from expressTypes). data: the new freight list.
        s.api("store/updatePostTypeNew", req -> {
            JsonObject store = req.store(req.user());
            JsonElement body = req.json();
            if (body == null || !body.isJsonArray() || body.getAsJsonArray().isEmpty()) throw new ApiError("运费设置不能为空");
            JsonArray fees = body.getAsJsonArray();
            for (JsonElement e : fees) { // validate everything before changing anything
                if (!e.isJsonObject()) throw new ApiError("请求数据格式错误");
                JsonObject f = e.getAsJsonObject();
                if (s.db().table("expressTypes").first("feeType", Json.text(f, "feeType")) == null) {
                    throw new ApiError("运费类型不存在: " + Json.text(f, "feeType"));
                }
                BigDecimal p = Json.dec(f, "price");
                if (p == null || p.signum() < 0 || p.stripTrailingZeros().scale() > 0) throw new ApiError("运费需为不小于0的整数");
            }
            Object sid = store.get("id");
            for (JsonElement e : fees) {
                JsonObject f = e.getAsJsonObject();
                String feeType = Json.text(f, "feeType");
                int price = Json.dec(f, "price").intValueExact();
                JsonObject row = s.db().table("storeExpress").find(r -> Json.eq(r, "storeId", sid) && Json.eq(r, "feeType", feeType));
                if (row == null) {
                    String dname = Json.str(s.db().table("expressTypes").first("feeType", feeType), "dname");
                    s.db().table("storeExpress").add("storeId", sid, "feeType", feeType, "dname", dname, "price", price);
                } else {
                    row.addProperty("price", price);
                }
            }
            return freight(s, store);
        });
    }

    /** The store's freight list: its own price per type, else the type's default. */
    static JsonArray freight(StubServer s, JsonObject store) {
        JsonArray list = new JsonArray();
        Object sid = store.get("id");
        for (JsonObject t : s.db().table("expressTypes").all()) {
            String feeType = Json.text(t, "feeType");
            JsonObject own = s.db().table("storeExpress").find(r -> Json.eq(r, "storeId", sid) && Json.eq(r, "feeType", feeType));
            list.add(Json.obj("feeType", feeType, "dname", Json.text(t, "dname"),
                    "price", Json.num(own != null ? own : t, "price", 0)));
        }
        if (list.isEmpty()) throw new ApiError("未配置运费类型");
        return list;
    }

    /** Rows of the store that have been paid (paymentTime set) and whose status is not excluded. */
    private static Predicate<JsonObject> paidIn(Object storeId, Set<Integer> excluded) {
        return o -> Json.eq(o, "storeId", storeId) && Json.lng(o, "paymentTime", 0) > 0
                && !excluded.contains(Json.num(o, "status", 1));
    }

    private static void copyInto(JsonObject to, JsonObject from) {
        for (String k : from.keySet()) to.add(k, from.get(k));
    }
}
