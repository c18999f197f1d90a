// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

/**
 * §10 Messages: messages {storeId, messageType (20 order message with orderId, other = system),
 * title, body, createTime:ms, isRead (1 read / 2 unread), deleted, orderId}. Other sections create
 * them with {@link #post} (e.g. when an order is shipped or a refund is asked for).
 */
public final class MessageApi {
    private MessageApi() {
    }

    /** Type of a message about an order (opens the order summary in the app). */
    public static final int ORDER = 20;

    /** Adds an unread message for the store; orderId may be null (system message). Returns the row. */
    public static JsonObject post(StubServer s, Object storeId, int messageType, Object orderId, String title, String body) {
        return s.db().table("messages").add("storeId", storeId, "messageType", messageType, "orderId", orderId,
                "title", title, "body", body, "isRead", 2, "deleted", false, "createTime", s.now());
    }

    public static void register(StubServer s) {
        // Bare array of the store's messages, newest first: [{messageId, messageType, title, body, createTime, isRead}].
        s.api("message/getUserMessage", req -> {
            JsonObject store = req.store(req.user());
            List<JsonObject> rows = s.db().table("messages").filter(live(store));
            rows.sort(Db.desc("createTime"));
            JsonArray list = new JsonArray();
            for (JsonObject m : rows) {
                JsonObject row = Json.pick(m, "messageType", "title", "body", "createTime", "isRead");
                row.add("messageId", m.get("id"));
                list.add(row);
            }
            return list;
        });

        // One message, now read: {msgTitle, msgBody, msgCreateTime}; an order message adds its order
        // {orderId, orderNo, status, paymentTime, discountMoney, totalFee, postFee (numeric string),
        // payment (paid for the goods, without postage, which the app adds), and the first line's
        // title, price, num, picPath}.
        s.api("message/getMessageDetail", req -> {
            JsonObject m = message(s, req);
            m.addProperty("isRead", 1);
            JsonObject data = Json.obj("msgTitle", m.get("title"), "msgBody", m.get("body"), "msgCreateTime", m.get("createTime"));
            JsonObject order = Json.num(m, "messageType", 0) != ORDER ? null : s.db().table("orders").byId(m.get("orderId"));
            if (order != null && Json.eq(order, "storeId", m.get("storeId"))) {
                data.add("orderId", order.get("id"));
                for (String k : new String[]{"orderNo", "status", "paymentTime", "discountMoney", "totalFee", "postFee"}) {
                    data.add(k, Json.of(order.get(k)));
                }
                data.addProperty("payment", Json.money(order, "payment").subtract(Json.money(order, "postFee")).doubleValue());
                JsonObject line = order.getAsJsonArray("lines").get(0).getAsJsonObject();
                for (String k : new String[]{"title", "price", "num", "picPath"}) data.add(k, Json.of(line.get(k)));
            }
            return data;
        });

        // Deletes (hides) one message of the store. data: null.
        s.api("message/delMessage", req -> {
            message(s, req).addProperty("deleted", true);
            return null;
        });

        // Marks every message of the store read. data: how many were unread.
        s.api("message/updateToIsRead", req -> {
            JsonObject store = req.store(req.user());
            int changed = 0;
            for (JsonObject m : s.db().table("messages").filter(live(store))) {
                if (Json.num(m, "isRead", 1) != 1) changed++;
                m.addProperty("isRead", 1);
            }
            return changed;
        });
    }

    private static Predicate<JsonObject> live(JsonObject store) {
        return m -> Json.eq(m, "storeId", store.get("id")) && !Json.eq(m, "deleted", true);
    }

    /** The store's undeleted message named by messageId, else 400 消息不存在. */
    private static JsonObject message(StubServer s, Req req) {
        Object sid = req.store(req.user()).get("id");
        String id = req.str("messageId");
        return s.db().table("messages").ofStore(sid, m -> Json.eq(m, "id", id) && !Json.eq(m, "deleted", true), "消息不存在");
    }
}
