// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.function.Predicate;

/**
 * §9 Culture events (惠民季), league coupons, culture finance.
 *
 * <p>Tables: couponManagers {regionType "1" 区/"2" 市/"3" 省, name, storeLabelName, remark, active}
 * (the events); storeCouponApplies {storeId, couponManagerId, applyStatus}, itemCouponApplies and
 * ticketCouponApplies {storeId, itemId|ticketId, couponManagerId, status} — all "1" 总后台审核中,
 * "2" 总后台审核失败, "3" 云平台审核中, "4" 云平台审核失败, "5" 已通过; a failed (2/4) application may
 * be sent again, which puts it back to "1". Review is not done by the app (tests change the rows).
 * discountCoupons (league coupons) and storeCoupons {storeId, couponId, storeCouponStatus 1 待审核,
 * 2 已通过, 3 已驳回, remark}; couponOrderRecords {storeId, regionType, orderNo, title, payment,
 * saledAmount, discountAmount, getAmount, buyerName, phone, createTime}.
 */
public final class CultureApi {
    private CultureApi() {
    }

    public static void register(StubServer s) {
        Db db = s.db();

        // Bare array of the active events, each with this store's applyStatus ("0" = not applied).
        s.api("store/getNewCouponManagerListByStoreId", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject m : db.table("couponManagers").where("active", true)) {
                JsonObject apply = storeApply(s, store, m.get("id"));
                JsonObject row = event(m);
                row.addProperty("applyStatus", apply == null ? "0" : Json.text(apply, "applyStatus"));
                list.add(row);
            }
            return list;
        });

        // Applies the store to an event (applyStatus "1"). data: null.
        s.api("store/saveCouponStoreApplyInfo", req -> {
            JsonObject store = req.store(req.user());
            JsonObject m = activeEvent(s, req);
            JsonObject apply = storeApply(s, store, m.get("id"));
            if (apply == null) {
                db.table("storeCouponApplies").add("storeId", store.get("id"), "couponManagerId", m.get("id"),
                        "applyStatus", "1", "applyTime", s.now(), "checkTime", null, "remark", "");
            } else {
                reapply(s, apply, "applyStatus", "店铺已申请该惠民季，请勿重复提交");
            }
            return null;
        });

        // Bare array of the events the store has passed ("5"): the tabs of "my applications".
        s.api("store/getStoreApplySuccessCouponList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject m : approvedEvents(s, store)) {
                JsonObject row = event(m);
                row.add("couponManagerId", m.get("id"));
                list.add(row);
            }
            return list;
        });

        // {result_list}: the store's items with that status whose sell-out flag matches (1 in stock,
        // 2 sold out); itemApplyList = the events the store has passed (the choices of the dialog).
        s.api("item/geCouponApplyItemList", req -> {
            JsonObject store = req.store(req.user());
            String status = req.str("status"), sellOut = req.str("sellOut");
            JsonArray options = options(s, store);
            JsonArray list = new JsonArray();
            for (JsonObject item : page(db.table("items"), i -> Json.eq(i, "storeId", store.get("id"))
                    && !Json.eq(i, "deleted", true) && (status.isEmpty() || Json.eq(i, "status", status))
                    && (sellOut.isEmpty() || sellOut.equals(Json.num(i, "num", 0) > 0 ? "1" : "2")), req)) {
                JsonObject last = db.table("itemCouponApplies").last(a -> Json.eq(a, "itemId", item.get("id")));
                JsonObject row = itemRow(item, last == null ? null : Json.str(last, "status"));
                row.add("itemApplyList", options.deepCopy());
                list.add(row);
            }
            return Json.obj("result_list", list);
        });

        // Applies one of the store's items to an event the store has passed (status "1"). data: null.
        s.api("item/saveCouponItemApplyInfo", req -> {
            JsonObject store = req.store(req.user());
            JsonObject m = passedEvent(s, store, req);
            String itemId = req.required("itemId", "请选择商品");
            JsonObject item = db.table("items").ofStore(store.get("id"), i -> Json.eq(i, "id", itemId) && !Json.eq(i, "deleted", true),
                    "商品不存在");
            applyTo(s, "itemCouponApplies", store, m, "itemId", item.get("id"), "该商品已申请该惠民季，请勿重复提交");
            return null;
        });

        // Bare array of the store's item applications to that event: item fields + applyStatus.
        s.api("item/getMyItemsApplyList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject a : applies(s, "itemCouponApplies", store, req.str("couponManagerId"))) {
                JsonObject item = db.table("items").byId(a.get("itemId"));
                if (item != null) list.add(itemRow(item, Json.text(a, "status")));
            }
            return list;
        });

        // {result_list}: the store's tickets with that status (whole-number prices), each with
        // ticketApplyList = the events the store has passed.
        s.api("scenicTicket/geCouponApplyTicketList", req -> {
            JsonObject store = req.store(req.user());
            String status = req.str("status");
            JsonArray options = options(s, store);
            JsonArray list = new JsonArray();
            for (JsonObject t : page(db.table("tickets"), t -> Json.eq(t, "storeId", store.get("id"))
                    && !Json.eq(t, "deleted", true) && (status.isEmpty() || Json.eq(t, "status", status)), req)) {
                JsonObject last = db.table("ticketCouponApplies").last(a -> Json.eq(a, "ticketId", t.get("id")));
                JsonObject row = ticketRow(t, last == null ? null : Json.str(last, "status"));
                row.add("ticketApplyList", options.deepCopy());
                list.add(row);
            }
            return Json.obj("result_list", list);
        });

        // Applies one of the store's tickets to an event the store has passed (status "1"). data: null.
        s.api("scenicTicket/saveCouponTicketApplyInfo", req -> {
            JsonObject store = req.store(req.user());
            JsonObject m = passedEvent(s, store, req);
            String ticketId = req.required("ticketId", "请选择门票");
            JsonObject t = db.table("tickets").ofStore(store.get("id"), r -> Json.eq(r, "id", ticketId) && !Json.eq(r, "deleted", true),
                    "门票不存在");
            applyTo(s, "ticketCouponApplies", store, m, "ticketId", t.get("id"), "该门票已申请该惠民季，请勿重复提交");
            return null;
        });

        // Bare array of the store's ticket applications to that event: ticket fields + applyStatus.
        s.api("scenicTicket/getMyApplyTicketsList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject a : applies(s, "ticketCouponApplies", store, req.str("couponManagerId"))) {
                JsonObject t = db.table("tickets").byId(a.get("ticketId"));
                if (t != null) list.add(ticketRow(t, Json.text(a, "status")));
            }
            return list;
        });

        // {result_list}: league coupons open now (status 1, not deleted, not ended) that this store
        // has not applied for; newest first, 10 per page.
        s.api("discountCoupon/showAdminDiscountList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject c : page(db.table("discountCoupons"), c -> open(s, c) && db.table("storeCoupons")
                    .find(sc -> Json.eq(sc, "storeId", store.get("id")) && Json.eq(sc, "couponId", c.get("id"))) == null, req)) {
                list.add(c.deepCopy());
            }
            return Json.obj("result_list", list);
        });

        // Applies the store for a league coupon with a usage note (storeCouponStatus 1); the
        // coupon's applyStoreNum counts it. data: null.
        s.api("discountCoupon/storeApplyCoupon", req -> {
            JsonObject store = req.store(req.user());
            String remark = req.required("remark", "请输入用券说明");
            JsonObject c = db.table("discountCoupons").byId(req.required("couponId", "请选择优惠券"));
            if (c == null || !open(s, c)) throw new ApiError("该优惠券不可申请");
            if (db.table("storeCoupons").find(sc -> Json.eq(sc, "storeId", store.get("id"))
                    && Json.eq(sc, "couponId", c.get("id"))) != null) {
                throw new ApiError("已申请该优惠券，请勿重复提交");
            }
            db.table("storeCoupons").add("storeId", store.get("id"), "couponId", c.get("id"), "storeCouponStatus", 1,
                    "remark", remark, "createTime", s.now());
            c.addProperty("applyStoreNum", Json.num(c, "applyStoreNum", 0) + 1);
            return null;
        });

        // Bare array of the store's coupon applications, newest first, 10 per page: the coupon's
        // fields + storeCouponId, storeCouponStatus and the store's remark. status "1" = only those
        // waiting (storeCouponStatus 1); any other value = all.
        s.api("discountCoupon/showApplyCoupon", req -> {
            JsonObject store = req.store(req.user());
            boolean waiting = "1".equals(req.str("status"));
            JsonArray list = new JsonArray();
            for (JsonObject sc : db.table("storeCoupons").page(sc -> Json.eq(sc, "storeId", store.get("id"))
                    && (!waiting || Json.eq(sc, "storeCouponStatus", 1)), Db.desc("createTime"), req.intParam("pageNum", 1), 10)) {
                JsonObject c = db.table("discountCoupons").byId(sc.get("couponId"));
                if (c == null) continue;
                JsonObject row = c.deepCopy();
                row.add("storeCouponId", sc.get("id"));
                row.add("storeCouponStatus", sc.get("storeCouponStatus"));
                row.add("remark", sc.get("remark"));
                list.add(row);
            }
            return list;
        });

        // {saledAmount, discountAmount, paymentAmount, getAmount}: sums of the store's coupon-order
        // records of that region level.
        s.api("store/getStoreStatisticsForCityDiscountCoupon", req -> {
            JsonObject store = req.store(req.user());
            String level = req.required("regionType", "参数错误: regionType");
            BigDecimal saled = BigDecimal.ZERO, discount = BigDecimal.ZERO, payment = BigDecimal.ZERO, get = BigDecimal.ZERO;
            for (JsonObject r : db.table("couponOrderRecords").filter(r -> Json.eq(r, "storeId", store.get("id"))
                    && Json.eq(r, "regionType", level))) {
                saled = saled.add(Json.money(r, "saledAmount"));
                discount = discount.add(Json.money(r, "discountAmount"));
                payment = payment.add(Json.money(r, "payment"));
                get = get.add(Json.money(r, "getAmount"));
            }
            return Json.obj("saledAmount", saled.doubleValue(), "discountAmount", discount.doubleValue(),
                    "paymentAmount", payment.doubleValue(), "getAmount", get.doubleValue());
        });

        // {result_list}: the store's coupon-order records of one level (province 3, city 2, district
        // 1) created within startDate..endDate (yyyy-MM-dd, both days included, blank = open) and
        // matching the non-blank orderNo / buyerName / phone; newest first, pageSize per page.
        String[][] levels = {{"Province", "3"}, {"City", "2"}, {"Region", "1"}};
        for (String[] level : levels) {
            s.api("store/getStoreOrdersForCityDiscountCouponFor" + level[0], req -> {
                JsonObject store = req.store(req.user());
                long from = day(s, req, "startDate", 0), to = day(s, req, "endDate", 1);
                String orderNo = req.str("orderNo"), buyer = req.str("buyerName"), phone = req.str("phone");
                JsonArray list = new JsonArray();
                for (JsonObject r : page(db.table("couponOrderRecords"), r -> Json.eq(r, "storeId", store.get("id"))
                        && Json.eq(r, "regionType", level[1])
                        && Json.lng(r, "createTime", 0) >= from && Json.lng(r, "createTime", 0) < to
                        && (orderNo.isEmpty() || Json.text(r, "orderNo").contains(orderNo))
                        && (buyer.isEmpty() || Json.text(r, "buyerName").contains(buyer))
                        && (phone.isEmpty() || Json.text(r, "phone").contains(phone)), req)) {
                    list.add(Json.without(r, "storeId", "couponManagerId"));
                }
                return Json.obj("result_list", list);
            });
        }
    }

    // ---- events and applications ----

    /** An event as the app reads it: both label spellings. */
    private static JsonObject event(JsonObject m) {
        JsonObject row = Json.pick(m, "id", "regionType", "name", "storeLabelName", "remark");
        row.add("storeLableName", m.get("storeLabelName"));
        return row;
    }

    private static JsonObject storeApply(StubServer s, JsonObject store, JsonElement managerId) {
        return s.db().table("storeCouponApplies").last(a -> Json.eq(a, "storeId", store.get("id"))
                && Json.eq(a, "couponManagerId", managerId));
    }

    /** The active event named by couponManagerId, else 400. */
    private static JsonObject activeEvent(StubServer s, Req req) {
        JsonObject m = s.db().table("couponManagers").byId(req.required("couponManagerId", "请选择申请的类目"));
        if (m == null || !Json.eq(m, "active", true)) throw new ApiError("惠民季活动不存在或已结束");
        return m;
    }

    /** The active event named by couponManagerId that the store has passed, else 400. */
    private static JsonObject passedEvent(StubServer s, JsonObject store, Req req) {
        JsonObject m = activeEvent(s, req);
        JsonObject apply = storeApply(s, store, m.get("id"));
        if (apply == null || !Json.eq(apply, "applyStatus", "5")) throw new ApiError("店铺尚未通过该惠民季审核");
        return m;
    }

    /** The active events the store has passed ("5"). */
    private static List<JsonObject> approvedEvents(StubServer s, JsonObject store) {
        return s.db().table("couponManagers").filter(m -> Json.eq(m, "active", true)
                && Json.eq(storeApply(s, store, m.get("id")), "applyStatus", "5"));
    }

    /** The apply-dialog choices: [{couponManagerId, storeLableName, storeLabelName, remark}]. */
    private static JsonArray options(StubServer s, JsonObject store) {
        JsonArray a = new JsonArray();
        for (JsonObject m : approvedEvents(s, store)) {
            a.add(Json.obj("couponManagerId", m.get("id"), "storeLableName", m.get("storeLabelName"),
                    "storeLabelName", m.get("storeLabelName"), "remark", m.get("remark")));
        }
        return a;
    }

    /** Creates an item/ticket application (status "1"), or sends a failed one again. */
    private static void applyTo(StubServer s, String table, JsonObject store, JsonObject m, String key, JsonElement id, String dup) {
        JsonObject apply = s.db().table(table).last(a -> Json.eq(a, key, id) && Json.eq(a, "couponManagerId", m.get("id")));
        if (apply == null) {
            s.db().table(table).add("storeId", store.get("id"), key, id, "couponManagerId", m.get("id"),
                    "status", "1", "applyTime", s.now(), "checkTime", null, "remark", "");
        } else {
            reapply(s, apply, "status", dup);
        }
    }

    /** A failed application (2/4) goes back to "1"; any other is a duplicate (400 dup). */
    private static void reapply(StubServer s, JsonObject apply, String field, String dup) {
        String st = Json.text(apply, field);
        if (!st.equals("2") && !st.equals("4")) throw new ApiError(dup);
        apply.addProperty(field, "1");
        apply.addProperty("applyTime", s.now());
        apply.add("checkTime", null);
        apply.addProperty("remark", "");
    }

    /** The store's applications in that table to that event, newest first. */
    private static List<JsonObject> applies(StubServer s, String table, JsonObject store, String managerId) {
        List<JsonObject> l = s.db().table(table).filter(a -> Json.eq(a, "storeId", store.get("id"))
                && Json.eq(a, "couponManagerId", managerId));
        l.sort(Db.desc("applyTime"));
        return l;
    }

    /** CultureProShowBean: {itemId, title, image, num, saledNum, price, applyStatus}. */
    private static JsonObject itemRow(JsonObject item, String applyStatus) {
        JsonObject row = Json.pick(item, "title", "image", "num", "saledNum", "price");
        row.add("itemId", item.get("id"));
        row.addProperty("applyStatus", applyStatus);
        return row;
    }

    /** CultureTicketShowBean: the ticket with whole-number prices, rates and days, boolean flags. */
    private static JsonObject ticketRow(JsonObject t, String applyStatus) {
        JsonObject row = Json.without(t, "deleted", "sellStartDate", "sellEndDate");
        for (String k : new String[]{"originalPrice", "price", "daysStock", "bookPreDays", "refundRate", "promotorRate"}) {
            row.addProperty(k, Json.num(t, k, 0));
        }
        for (String k : new String[]{"refundFlag", "promotorFlag"}) {
            String v = Json.text(t, k);
            row.addProperty(k, v.equals("true") || v.equals("1"));
        }
        row.addProperty("saleStartDate", Json.lng(t, "saleStartDate", 0));
        row.addProperty("saleEndDate", Json.lng(t, "saleEndDate", 0));
        row.addProperty("applyStatus", applyStatus);
        return row;
    }

    // ---- coupons, records, paging ----

    private static boolean open(StubServer s, JsonObject c) {
        return Json.eq(c, "status", 1) && !Json.eq(c, "isDelete", 1) && Json.lng(c, "finishTime", Long.MAX_VALUE) > s.now();
    }

    /** Start (plusDays 0) or end (plusDays 1) of the yyyy-MM-dd day in that parameter, as ms; blank = open. */
    private static long day(StubServer s, Req req, String name, int plusDays) {
        String v = req.str(name);
        if (v.isEmpty()) return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        try {
            return LocalDate.parse(v).plusDays(plusDays).atStartOfDay(s.zone()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ApiError("日期格式错误: " + name);
        }
    }

    /** Rows matching p, newest (highest id) first, page pageNum of pageSize (default 10). */
    private static List<JsonObject> page(Db.Table t, Predicate<JsonObject> p, Req req) {
        int size = req.intParam("pageSize", 10);
        return t.page(p, Db.desc("id"), req.intParam("pageNum", 1), size < 1 ? 10 : size);
    }
}
