// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * §4 Product orders, refunds, shipping, verification lists; §5 ticket orders.
 *
 * <p>Tables (seeded; buyers place orders in another app): orders {storeId, orderNo, buyerUserId,
 * status, postType, receiver…, totalFee, discountMoney, postFee (string), payment (order level,
 * post fee included), orderCreated, paymentTime, consignTime, expressCompany, expressNumber,
 * refundId, refundStatus, refundReason, statusBeforeRefund, checkUserId, checkUserName, checkTime,
 * lines [{itemId, title, price, num, picPath, totalFee, payment}]} and ticketOrders {storeId,
 * orderNo, ticketName, ticketNum, payment, discountMoney, kdRate, paymentType, status, createTime,
 * paymentTime (0 = unpaid), enterDate, checkUserId, checkUserName, checkTime, buyers}.
 * Shipping and refund decisions also write items (stock back) and messages (an order message).
 */
public final class OrderApi {
    private OrderApi() {
    }

    private static final int PAGE = 10;

    public static void register(StubServer s) {
        // Bare array of MyOrderBean, one summary row per order (first line's title/picture/price/num,
        // payment without the post fee), newest first, 10 a page. status "0" = all; the 已发货 tab
        // sends "5", taken as shipped or completed (4 or 5); other values filter literally.
        s.api("order/getStoreOrders", req -> {
            Object sid = req.store(req.user()).get("id");
            String status = req.str("status");
            Set<Integer> wanted = "5".equals(status) ? Set.of(4, 5) : Set.of(req.intParam("status", 0));
            Predicate<JsonObject> p = o -> Json.eq(o, "storeId", sid)
                    && (status.isEmpty() || "0".equals(status) || wanted.contains(Json.num(o, "status", 0)));
            return summaries(s.db().table("orders").page(p, Db.desc("orderCreated"), req.intParam("pageNum", 1), PAGE));
        });

        // {result_list: [MyOrderBean summary]}: the store's orders whose refundStatus equals status
        // (70 = awaiting the merchant), newest first, 10 a page.
        s.api("store/getOrderList", req -> {
            Object sid = req.store(req.user()).get("id");
            int refundStatus = req.intParam("status", 70);
            Predicate<JsonObject> p = o -> Json.eq(o, "storeId", sid) && Json.eq(o, "refundStatus", refundStatus);
            return Json.obj("result_list", summaries(s.db().table("orders").page(p, Db.desc("orderCreated"), req.intParam("pageNum", 1), PAGE)));
        });

        // Array of the order's lines (MyOrderBean), each repeating the order-level fields.
        s.api("order/getOrderDetail", req -> lines(order(s, req)));

        // Ships an express order: status 2 → 4, consignTime = now, express company and number kept;
        // adds an order message. data: null.
        s.api("order/deliverGoods", req -> {
            JsonObject o = order(s, req);
            String company = req.required("expressCompany", "请输入物流公司名称");
            String number = req.required("expressNumber", "请输入物流单号");
            if (Json.num(o, "status", 0) != 2) throw new ApiError("订单当前状态不能发货");
            if (Json.num(o, "postType", 0) != 3) throw new ApiError("该订单不是快递配送");
            o.addProperty("status", 4);
            o.addProperty("consignTime", s.now());
            o.addProperty("expressCompany", company);
            o.addProperty("expressNumber", number);
            message(s, o, "订单已发货", "订单" + Json.text(o, "orderNo") + "已由" + company + "发出，运单号" + number + "。");
            return null;
        });

        // Decides a refund request (no storeId sent: the order's store must be the user's). status
        // 71 agrees: order closed (6), stock given back (its income, booked only on completion, is
        // never booked); 72 refuses: the order returns to statusBeforeRefund. Adds an order message.
        s.api("order/orderRefund", req -> {
            JsonObject user = req.user();
            JsonObject o = s.db().table("orders").first("refundId", req.required("refundId", "退款申请不存在"));
            if (o == null) throw new ApiError("退款申请不存在");
            s.ownStore(user, Json.str(o, "storeId"));
            if (!Json.eq(o, "buyerUserId", req.str("buyUserId"))) throw new ApiError("买家信息不符");
            int decision = req.intParam("status", 0);
            if (decision != 71 && decision != 72) throw new ApiError("参数错误: status");
            if (!Json.eq(o, "refundStatus", 70)) throw new ApiError("该退款申请已处理");
            o.addProperty("refundStatus", decision);
            o.addProperty("refundDecisionTime", s.now());
            if (decision == 71) {
                o.addProperty("status", 6);
                for (JsonElement e : o.getAsJsonArray("lines")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject item = s.db().table("items").byId(line.get("itemId"));
                    int n = Json.num(line, "num", 0);
                    if (item == null) continue;
                    item.addProperty("num", Json.num(item, "num", 0) + n);
                    item.addProperty("saledNum", Math.max(0, Json.num(item, "saledNum", 0) - n));
                }
                message(s, o, "退款成功", "订单" + Json.text(o, "orderNo") + "的退款申请已同意，款项将原路退回买家。");
            } else {
                o.addProperty("status", Json.num(o, "statusBeforeRefund", 2));
                message(s, o, "已拒绝退款", "订单" + Json.text(o, "orderNo") + "的退款申请已拒绝。");
            }
            return null;
        });

        // Bare array [{orderId, orderNo, title, picPath}]: the store's product orders verified today
        // (by any checker; the app sends no checker), latest verification first.
        s.api("order/getStoreEmployeeOrderCheckList", req -> {
            Object sid = req.store(req.user()).get("id");
            JsonArray list = new JsonArray();
            for (JsonObject o : verifiedToday(s, "orders", sid)) {
                JsonObject first = o.getAsJsonArray("lines").get(0).getAsJsonObject();
                list.add(Json.obj("orderId", o.get("id"), "orderNo", Json.text(o, "orderNo"),
                        "title", Json.text(first, "title"), "picPath", Json.text(first, "picPath")));
            }
            return list;
        });

        // Array of the lines (MyOrderBean) of one of the store's verified product orders.
        s.api("order/getCheckOrderDetail", req -> {
            JsonObject o = order(s, req);
            if (Json.str(o, "checkUserId") == null) throw new ApiError("该订单未核销");
            return lines(o);
        });

        // Bare array [{orderNo, ticketName, storeImage}]: the store's ticket orders verified today.
        s.api("ticketOrder/getStoreEmployeeScenicTicketOrderCheckList", req -> {
            JsonObject store = req.store(req.user());
            JsonArray list = new JsonArray();
            for (JsonObject t : verifiedToday(s, "ticketOrders", store.get("id"))) {
                list.add(Json.obj("orderNo", Json.text(t, "orderNo"), "ticketName", Json.text(t, "ticketName"),
                        "storeImage", Json.text(store, "storeImage")));
            }
            return list;
        });

        // Array, one row per buyer of a verified ticket order: {orderNo, ticketName, name, phone,
        // certificateNo, enterDate "yyyy-MM-dd" (text, as the app shows it), checkUserName, checkTime}.
        s.api("ticketOrder/getStoreEmployeeScenicTicketOrderDetail", req -> {
            JsonObject t = ticketOrder(s, req);
            if (Json.str(t, "checkUserId") == null) throw new ApiError("该订单未核销");
            String enter = DateTimeFormatter.ISO_LOCAL_DATE.format(Instant.ofEpochMilli(Json.lng(t, "enterDate", 0)).atZone(s.zone()));
            JsonArray list = new JsonArray();
            for (JsonElement b : t.getAsJsonArray("buyers")) {
                JsonObject row = Json.pick(t, "orderNo", "ticketName", "checkUserName", "checkTime");
                for (String k : b.getAsJsonObject().keySet()) row.add(k, b.getAsJsonObject().get(k));
                row.addProperty("enterDate", enter);
                list.add(row);
            }
            return list;
        });

        // {result_list: [{orderNo, ticketName, ticketNum, payment, status, enterDate, createTime,
        // paymentTime}]}: the store's ticket orders, status "" = all else literal, newest first.
        s.api("ticketOrder/getStoreTicketOrderList", req -> {
            Object sid = req.store(req.user()).get("id");
            String status = req.str("status");
            Predicate<JsonObject> p = t -> Json.eq(t, "storeId", sid) && (status.isEmpty() || Json.eq(t, "status", status));
            JsonArray list = new JsonArray();
            for (JsonObject t : s.db().table("ticketOrders").page(p, Db.desc("createTime"), req.intParam("pageNum", 1), PAGE)) {
                list.add(Json.pick(t, "id", "orderNo", "ticketName", "ticketNum", "payment", "status",
                        "enterDate", "createTime", "paymentTime"));
            }
            return Json.obj("result_list", list);
        });

        // {ticketOrder: {ticketName, createTime, paymentTime (0 = unpaid), enterDate, discountMoney,
        // ticketNum, paymentType, payment, kdRate, status, orderNo, buyerList [{name, phone, certificateNo}]}}.
        s.api("ticketOrder/getStoreTicketOrderDetail", req -> {
            JsonObject t = ticketOrder(s, req);
            JsonObject out = Json.without(t, "buyers", "storeId", "buyerUserId", "checkUserId");
            out.add("buyerList", t.getAsJsonArray("buyers").deepCopy());
            return Json.obj("ticketOrder", out);
        });
    }

    /** The store's order named by orderId; else 400. */
    private static JsonObject order(StubServer s, Req req) {
        Object sid = req.store(req.user()).get("id");
        String id = req.required("orderId", "订单不存在");
        return s.db().table("orders").ofStore(sid, o -> Json.eq(o, "id", id), "订单不存在");
    }

    /** The store's ticket order named by orderNo; else 400. */
    private static JsonObject ticketOrder(StubServer s, Req req) {
        Object sid = req.store(req.user()).get("id");
        String no = req.required("orderNo", "订单不存在");
        return s.db().table("ticketOrders").ofStore(sid, r -> no.equals(Json.str(r, "orderNo")), "订单不存在");
    }

    /** The order-level fields of a MyOrderBean (orderId = id, userId = buyerUserId). */
    private static JsonObject head(JsonObject o) {
        JsonObject b = Json.pick(o, "orderNo", "status", "refundStatus", "refundId", "refundReason", "postFee",
                "discountMoney", "orderCreated", "paymentTime", "consignTime", "checkUserName", "checkTime",
                "postType", "receiverName", "receiverMobile", "receiverAddress", "expressCompany", "expressNumber");
        b.add("orderId", o.get("id"));
        b.add("userId", o.get("buyerUserId"));
        return b;
    }

    /** One row per order: the first line's title, picture, price and num; totalFee of the order;
     * payment = Σ lines.payment (the app adds postFee itself). */
    private static JsonArray summaries(List<JsonObject> orders) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject b = head(o);
            JsonArray lines = o.getAsJsonArray("lines");
            JsonObject first = lines.get(0).getAsJsonObject();
            for (String k : new String[]{"title", "picPath", "price", "num"}) b.add(k, first.get(k));
            BigDecimal pay = BigDecimal.ZERO;
            for (JsonElement l : lines) pay = pay.add(Json.money(l.getAsJsonObject(), "payment"));
            b.add("totalFee", o.get("totalFee"));
            b.addProperty("payment", pay.doubleValue());
            list.add(b);
        }
        return list;
    }

    /** The order's lines, each with the order-level fields. */
    private static JsonArray lines(JsonObject o) {
        JsonArray list = new JsonArray();
        for (JsonElement l : o.getAsJsonArray("lines")) {
            JsonObject b = head(o);
            for (String k : l.getAsJsonObject().keySet()) b.add(k, l.getAsJsonObject().get(k).deepCopy());
            list.add(b);
        }
        return list;
    }

    /** The store's rows of that table verified (checkTime) today, latest first. */
    private static List<JsonObject> verifiedToday(StubServer s, String table, Object storeId) {
        LocalDate today = s.today();
        long t0 = today.atStartOfDay(s.zone()).toInstant().toEpochMilli();
        long t1 = today.plusDays(1).atStartOfDay(s.zone()).toInstant().toEpochMilli();
        List<JsonObject> rows = s.db().table(table).filter(r -> Json.eq(r, "storeId", storeId)
                && Json.str(r, "checkUserId") != null && Json.lng(r, "checkTime", 0) >= t0 && Json.lng(r, "checkTime", 0) < t1);
        rows.sort(Db.desc("checkTime"));
        return rows;
    }

    /** Adds an unread order message for the order's store (the message screen lists them). */
    private static void message(StubServer s, JsonObject o, String title, String body) {
        MessageApi.post(s, o.get("storeId"), MessageApi.ORDER, o.get("id"), title, body);
    }
}
