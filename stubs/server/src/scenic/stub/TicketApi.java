// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * §5 Scenic tickets and the price calendar.
 *
 * <p>Tables: tickets {id, storeId, ticketName, originalPrice, price, daysStock, saleNums,
 * sellStartDate/sellEndDate (有效期, ms), saleStartDate/saleEndDate (入园 dates, ms), idsFlag,
 * idsLimitFlag, idsLimitContent, bookFlag, bookPreDays, bookTimeFlag ("1" when it has entry time
 * slots, else "2"), refundFlag:bool, refundCondition, refundRate:int, refundExplain,
 * promotorFlag:bool, promotorRate:int, enterInvoiceExplain, posterImage, status "1" on sale / "2"
 * off / "4" sold out, deleted:bool, createTime}; ticketTimeSlots {ticketId, startTime "HH:mm",
 * endTime, stock}; ticketDayPrices {ticketId, date "yyyy-MM-dd", todayPrice (null = the ticket's
 * price), closed:bool}. Days are counted in the server's zone.
 */
public final class TicketApi {
    private TicketApi() {
    }

    private static final Pattern HHMM = Pattern.compile("([01]?\\d|2[0-3]):([0-5]\\d)");

    public static void register(StubServer s) {
        // JSON body {scenicTicket{userId, token, storeId, …}, scenicTicketTimeList[{startTime, endTime,
        // stock}]}: creates an on-sale ticket and its entry time slots. data: the new ticket.
        s.api("scenicTicket/saveScenicTicket", req -> {
            JsonElement body = req.json();
            JsonObject t = body != null && body.isJsonObject() && body.getAsJsonObject().get("scenicTicket") instanceof JsonObject
                    ? body.getAsJsonObject().getAsJsonObject("scenicTicket") : null;
            if (t == null) throw new ApiError("请求数据格式错误");
            JsonObject store = s.ownStore(s.auth(Json.str(t, "userId"), Json.str(t, "token")), Json.str(t, "storeId"));
            String name = Json.text(t, "ticketName").trim();
            if (name.isEmpty()) throw new ApiError("请输入门票名称");
            BigDecimal original = Json.dec(t, "originalPrice"), price = Json.dec(t, "price");
            if (original == null || original.signum() < 0) throw new ApiError("请输入原价");
            if (price == null || price.signum() < 0) throw new ApiError("请输入销售价");
            int stock = Json.num(t, "daysStock", 0);
            if (stock <= 0) throw new ApiError("请输入每日库存");
            Long saleStart = day(s, Json.text(t, "saleStartDate")), saleEnd = day(s, Json.text(t, "saleEndDate"));
            if (saleStart == null || saleEnd == null) throw new ApiError("请选择入园日期");
            if (saleEnd < saleStart) throw new ApiError("入园结束日期不能早于开始日期");
            Long sellStart = day(s, Json.text(t, "sellStartDate")), sellEnd = day(s, Json.text(t, "sellEndDate"));
            if (sellStart != null && sellEnd != null && sellEnd < sellStart) throw new ApiError("有效期结束日期不能早于开始日期");
            boolean bookAhead = "2".equals(Json.text(t, "bookFlag"));
            int preDays = Json.num(t, "bookPreDays", 0);
            if (bookAhead && preDays <= 0) throw new ApiError("请输入提前预定的天数");
            boolean refund = "1".equals(Json.text(t, "refundFlag")), promotor = "1".equals(Json.text(t, "promotorFlag"));
            int refundRate = refund ? percent(t, "refundRate", "退票手续费比例") : 0;
            int promotorRate = promotor ? percent(t, "promotorRate", "分销比例") : 0;
            JsonArray slots = body.getAsJsonObject().get("scenicTicketTimeList") instanceof JsonArray
                    ? body.getAsJsonObject().getAsJsonArray("scenicTicketTimeList") : new JsonArray();
            for (JsonElement e : slots) { // check every slot before anything is kept
                JsonObject slot = e.isJsonObject() ? e.getAsJsonObject() : null;
                String from = slot == null ? "" : Json.text(slot, "startTime").trim(), to = slot == null ? "" : Json.text(slot, "endTime").trim();
                if (!HHMM.matcher(from).matches() || !HHMM.matcher(to).matches() || minutes(from) >= minutes(to)
                        || Json.num(slot, "stock", 0) <= 0) {
                    throw new ApiError("入园时段设置有误");
                }
            }
            JsonObject row = s.db().table("tickets").add("storeId", store.get("id"), "ticketName", name,
                    "originalPrice", original, "price", price, "daysStock", stock, "saleNums", 0,
                    "sellStartDate", sellStart, "sellEndDate", sellEnd, "saleStartDate", saleStart, "saleEndDate", saleEnd,
                    "idsFlag", "2".equals(Json.text(t, "idsFlag")) ? "2" : "1",
                    "idsLimitFlag", "2".equals(Json.text(t, "idsLimitFlag")) ? "2" : "1", // the app sends 2 when it has limits
                    "idsLimitContent", Json.text(t, "idsLimitContent").trim(),
                    "bookFlag", bookAhead ? "2" : "1", "bookPreDays", bookAhead ? preDays : 0,
                    "bookTimeFlag", slots.isEmpty() ? "2" : "1",
                    "refundFlag", refund, "refundCondition", refund ? Json.text(t, "refundCondition") : "",
                    "refundRate", refundRate, "refundExplain", Json.text(t, "refundExplain").trim(),
                    "promotorFlag", promotor, "promotorRate", promotorRate,
                    "enterInvoiceExplain", Json.text(t, "enterInvoiceExplain").trim(), "posterImage", null,
                    "status", "1", "deleted", false, "createTime", s.now());
            for (JsonElement e : slots) {
                JsonObject slot = e.getAsJsonObject();
                s.db().table("ticketTimeSlots").add("ticketId", row.get("id"), "startTime", hhmm(Json.text(slot, "startTime")),
                        "endTime", hhmm(Json.text(slot, "endTime")), "stock", Json.num(slot, "stock", 0));
            }
            return out(row);
        });

        // The store's tickets (not deleted), newest first, optionally by name part and status.
        // data: {result_list:[ticket]}, pages of pageSize.
        s.api("scenicTicket/getScenicTicketListForApp", req -> {
            Object sid = req.store(req.user()).get("id");
            String name = req.str("ticketName"), status = req.str("status");
            List<JsonObject> page = s.db().table("tickets").page(r -> Json.eq(r, "storeId", sid) && !deleted(r)
                            && Json.text(r, "ticketName").contains(name) && (status.isEmpty() || Json.eq(r, "status", status)),
                    Db.desc("createTime", "id"), req.intParam("pageNum", 1), Math.max(1, req.intParam("pageSize", 10)));
            JsonArray list = new JsonArray();
            for (JsonObject r : page) list.add(out(r));
            return Json.obj("result_list", list);
        });

        // data: {scenicTicket: ticket, scenicTicketTimeList:[{id, startTime, endTime, stock}]}.
        s.api("scenicTicket/getScenicTicketDetail", req -> {
            JsonObject t = ticket(s, req);
            return Json.obj("scenicTicket", out(t), "scenicTicketTimeList", Json.array(s.db().table("ticketTimeSlots").where("ticketId", t.get("id"))));
        });

        // Sale on / off / soft delete. data: null.
        s.api("scenicTicket/openScenicTicket", req -> setStatus(ticket(s, req), "1"));
        s.api("scenicTicket/closeScenicTicket", req -> setStatus(ticket(s, req), "2"));
        s.api("scenicTicket/delScenicTicket", req -> {
            ticket(s, req).addProperty("deleted", true);
            return null;
        });

        // searchMonth "y-M". data: [{id (the day's override row, 0 if none), saleDate: day start ms,
        // todayPrice}] for each day of the month inside the entry dates; a closed day has todayPrice -1.
        s.api("scenicTicket/getScenicTicketDatePriceList", req -> {
            JsonObject t = ticket(s, req);
            Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})").matcher(req.str("searchMonth"));
            if (!m.matches() || Integer.parseInt(m.group(2)) < 1 || Integer.parseInt(m.group(2)) > 12) throw new ApiError("月份格式错误");
            YearMonth month = YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            JsonArray days = new JsonArray();
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
                if (!onSale(s, t, d)) continue;
                JsonObject o = override(s, t, d);
                BigDecimal price = o != null && Json.dec(o, "todayPrice") != null ? Json.dec(o, "todayPrice") : Json.dec(t, "price");
                days.add(Json.obj("id", o == null ? 0 : o.get("id"), "saleDate", d.atStartOfDay(s.zone()).toInstant().toEpochMilli(),
                        "todayPrice", o != null && Json.eq(o, "closed", true) ? BigDecimal.ONE.negate() : price));
            }
            return days;
        });

        // date "y-M-d", todayPrice ≥ 0: sets that day's price. data: null.
        s.api("scenicTicket/updateTicketPriceForOneDay", req -> {
            JsonObject t = ticket(s, req);
            LocalDate d = saleDay(s, t, req.str("date"));
            BigDecimal price;
            try {
                price = new BigDecimal(req.str("todayPrice"));
            } catch (NumberFormatException e) {
                price = null;
            }
            if (price == null || price.signum() < 0) throw new ApiError("请输入正确的价格");
            dayRow(s, t, d).add("todayPrice", Json.of(price));
            return null;
        });

        // date "y-M-d": closes / opens booking on that day (a closed day is listed with todayPrice -1). data: null.
        s.api("scenicTicket/closeTicketPriceForOneDay", req -> {
            JsonObject t = ticket(s, req);
            dayRow(s, t, saleDay(s, t, req.str("date"))).addProperty("closed", true);
            return null;
        });
        s.api("scenicTicket/openTicketPriceForOneDay", req -> {
            JsonObject t = ticket(s, req);
            dayRow(s, t, saleDay(s, t, req.str("date"))).addProperty("closed", false);
            return null;
        });
    }

    /** The request's scenicTicketId, a live ticket of the request's store; else 400 门票不存在. */
    private static JsonObject ticket(StubServer s, Req req) {
        Object sid = req.store(req.user()).get("id");
        String id = req.str("scenicTicketId");
        return s.db().table("tickets").ofStore(sid, t -> Json.eq(t, "id", id) && !deleted(t), "门票不存在");
    }

    private static boolean deleted(JsonObject t) {
        return Json.eq(t, "deleted", true);
    }

    private static Object setStatus(JsonObject t, String status) {
        t.addProperty("status", status);
        return null;
    }

    /** A ticket as the app's lists read it (the row without its deleted flag). */
    static JsonObject out(JsonObject t) {
        return Json.without(t, "deleted");
    }

    /** "yyyy-MM-dd" (or "y-M-d") → the day's start in ms; "" → null; anything else → 400. */
    private static Long day(StubServer s, String text) {
        if (text.isBlank()) return null;
        return parseDay(text, "日期格式错误").atStartOfDay(s.zone()).toInstant().toEpochMilli();
    }

    private static LocalDate parseDay(String text, String msg) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text.trim());
        try {
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (java.time.DateTimeException ignored) {
            // falls through to the 400
        }
        throw new ApiError(msg);
    }

    /** The sent "y-M-d", which must lie within the ticket's entry dates. */
    private static LocalDate saleDay(StubServer s, JsonObject t, String text) {
        LocalDate d = parseDay(text, "日期格式错误");
        if (!onSale(s, t, d)) throw new ApiError("该日期不在入园日期内");
        return d;
    }

    private static boolean onSale(StubServer s, JsonObject t, LocalDate d) {
        LocalDate from = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(Json.lng(t, "saleStartDate", 0)), s.zone());
        LocalDate to = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(Json.lng(t, "saleEndDate", 0)), s.zone());
        return !d.isBefore(from) && !d.isAfter(to);
    }

    private static JsonObject override(StubServer s, JsonObject t, LocalDate d) {
        String date = d.format(DateTimeFormatter.ISO_LOCAL_DATE);
        return s.db().table("ticketDayPrices").last(r -> Json.eq(r, "ticketId", t.get("id")) && Json.eq(r, "date", date));
    }

    /** The day's override row, created (default price, open) when missing. */
    private static JsonObject dayRow(StubServer s, JsonObject t, LocalDate d) {
        JsonObject o = override(s, t, d);
        return o != null ? o : s.db().table("ticketDayPrices").add("ticketId", t.get("id"),
                "date", d.format(DateTimeFormatter.ISO_LOCAL_DATE), "todayPrice", null, "closed", false);
    }

    /** A whole percentage 0–100 from text ("" = 0); else 400 请输入正确的<what>. */
    private static int percent(JsonObject t, String field, String what) {
        String v = Json.text(t, field).trim();
        if (v.isEmpty()) return 0;
        try {
            BigDecimal p = new BigDecimal(v);
            if (p.signum() >= 0 && p.compareTo(BigDecimal.valueOf(100)) <= 0) return p.setScale(0, java.math.RoundingMode.HALF_UP).intValue();
        } catch (NumberFormatException ignored) {
            // falls through to the 400
        }
        throw new ApiError("请输入正确的" + what);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** " 9:30" / "09:30" → "09:30". */
    private static String hhmm(String text) {
        int m = minutes(text.trim());
        return String.format("%02d:%02d", m / 60, m % 60);
    }
}
