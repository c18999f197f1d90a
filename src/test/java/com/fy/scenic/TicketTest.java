package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.fy.scenic.home.TicketEditActivity;
import com.fy.scenic.home.TicketManagerActivity;
import com.fy.scenic.home.TicketReleaseActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.suke.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Tickets: list, sale on/off, delete, release, edit, day prices and day booking (J25–J31). */
public class TicketTest extends ScreenTest {

    /** Store 1's tickets, newest first, as the list shows them. */
    private static final String[] SEEDED = {"亲子套票（2大1小）", "夜游灯会票", "儿童票（1.2-1.4米）", "成人票"};

    private TicketManagerActivity openList() {
        signIn();
        TicketManagerActivity list = start(TicketManagerActivity.class);
        waitForRows(list, R.id.rv_ticketManagerAt, 4);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.tvTitle_item_ticket_manager_show);
    }

    /** Taps a tab and waits for its rows, the first of them with that title. */
    private static void tab(Activity list, int index, int rows, String first) {
        CommonTabLayout tabs = list.findViewById(R.id.tab_ticketManagerAt);
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        waitForList(list, rows, first);
    }

    private static void waitForList(Activity list, int rows, String first) {
        RecyclerView view = list.findViewById(R.id.rv_ticketManagerAt);
        waitFor(() -> view.getAdapter().getItemCount() == rows && first.equals(title(view, 0)));
    }

    private JsonObject ticket(Object id) {
        return server.db().table("tickets").byId(id);
    }

    /** The edit screen of the list row at that position, with the ticket's detail shown. */
    private TicketEditActivity edit(TicketManagerActivity list, int position) {
        RecyclerView rows = waitForRows(list, R.id.rv_ticketManagerAt, 4);
        click(row(rows, position).findViewById(R.id.layoutEdit_item_ticket_manager_show));
        TicketEditActivity edit = next(list, TicketEditActivity.class);
        waitFor(() -> text(edit, R.id.tv_name_ticketEditAt).endsWith(SEEDED[position]));
        return edit;
    }

    /** The calendar cell of that day (its content description is yyyyMMdd). */
    private static TextView day(Activity edit, LocalDate date) {
        String key = String.format(Locale.US, "%04d%02d%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        for (TextView cell : views(edit.findViewById(R.id.calendarView_ticketEditAt), TextView.class)) {
            if (key.contentEquals(cell.getContentDescription() == null ? "" : cell.getContentDescription())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + key);
    }

    private static void waitForMark(Activity edit, LocalDate date, String mark) {
        waitFor(() -> day(edit, date).getText().toString().equals(date.getDayOfMonth() + "\n" + mark));
    }

    private static void month(Activity edit, String button) {
        for (Button b : views(edit.findViewById(R.id.calendarView_ticketEditAt), Button.class)) {
            if (button.contentEquals(b.getContentDescription())) {
                click(b);
                return;
            }
        }
        throw new AssertionError("no " + button);
    }

    private static <T extends View> T inDialog(int id) {
        Dialog dialog = latestDialog();
        waitFor(() -> dialog.isShowing());
        return dialog.findViewById(id);
    }

    private JsonObject dayRow(long ticketId, LocalDate date) {
        return server.db().table("ticketDayPrices").find(r -> r.get("ticketId").getAsLong() == ticketId
                && date.toString().equals(r.get("date").getAsString()));
    }

    @Test
    public void browseTicketsFromHomeByTabSearchRefreshAndLoadMore() {
        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_manager3_homeFm);
        TicketManagerActivity list = next(main, TicketManagerActivity.class);
        RecyclerView rows = waitForRows(list, R.id.rv_ticketManagerAt, 4);
        for (int i = 0; i < 4; i++) {
            assertEquals(SEEDED[i], title(rows, i));
        }
        assertEquals("100", text(row(rows, 3), R.id.tvPrice_item_ticket_manager_show));
        assertEquals("500张", text(row(rows, 3), R.id.tvNum_item_ticket_manager_show));

        JsonObject adult = ticket(301);
        for (int i = 1; i <= 8; i++) { // released meanwhile on another device
            JsonObject copy = adult.deepCopy();
            copy.remove("id");
            copy.addProperty("ticketName", "团体票" + i);
            copy.addProperty("createTime", server.now() + i);
            server.db().table("tickets").insert(copy);
        }
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_ticketManagerAt);
        drag(refresh, 300, 1200); // pull down
        rows = waitForRows(list, R.id.rv_ticketManagerAt, 10);
        assertEquals("团体票8", title(rows, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header closes
        drag(refresh, 1200, 300); // pull up at the end of the list
        rows = waitForRows(list, R.id.rv_ticketManagerAt, 12);
        assertEquals("成人票", title(rows, 11));

        tab(list, 2, 1, "夜游灯会票");
        tab(list, 3, 1, "亲子套票（2大1小）");

        click(list, R.id.tvSearch_ticketManagerAt);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(list, R.id.edtName_ticketManagerAt, "儿童");
        click(list, R.id.tvSearch_ticketManagerAt);
        waitForList(list, 1, "儿童票（1.2-1.4米）");
        assertEquals(0, ((CommonTabLayout) list.findViewById(R.id.tab_ticketManagerAt)).getCurrentTab());
    }

    @Test
    public void takeATicketOffSaleAndBackOnFromTheList() {
        TicketManagerActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv_ticketManagerAt);
        TextView toggle = row(rows, 3).findViewById(R.id.tvOut_item_ticket_manager_show);
        assertEquals("下架", toggle.getText().toString());

        click(toggle);
        assertEquals("是否要下架该门票", text(inDialog(android.R.id.content), R.id.tvMessage_myDialog));
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("下架成功");
        assertEquals("2", ticket(301).get("status").getAsString());
        assertEquals("上架", text(row(rows, 3), R.id.tvOut_item_ticket_manager_show));

        click(row(rows, 3).findViewById(R.id.tvOut_item_ticket_manager_show));
        assertEquals("是否要上架该门票", text(inDialog(android.R.id.content), R.id.tvMessage_myDialog));
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("上架成功");
        assertEquals("1", ticket(301).get("status").getAsString());
        assertEquals("下架", text(row(rows, 3), R.id.tvOut_item_ticket_manager_show));
    }

    @Test
    public void deleteATicketFromTheList() {
        TicketManagerActivity list = openList();
        click(row(list.findViewById(R.id.rv_ticketManagerAt), 2).findViewById(R.id.layoutDel_item_ticket_manager_show));
        assertEquals("是否要删除该门票", text(inDialog(android.R.id.content), R.id.tvMessage_myDialog));
        answerDialog(R.id.tvYes_myDialog);
        waitForToast("删除成功");
        RecyclerView rows = waitForRows(list, R.id.rv_ticketManagerAt, 3);
        assertEquals("成人票", title(rows, 2));
        assertTrue(ticket(302).get("deleted").getAsBoolean());
        tab(list, 1, 1, "成人票"); // 销售中 now holds only the adult ticket
    }

    @Test
    public void releaseATicketWithEntryTimeSlots() {
        TicketManagerActivity list = openList();
        click(list, R.id.fab_ticketManagerAt);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        TicketReleaseActivity form = start(TicketReleaseActivity.class, request.intent);
        int before = server.db().table("tickets").size();
        click(form, R.id.tvCommit_ticketReleaseAt);
        assertEquals("请输入门票名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.db().table("tickets").size());

        type(form, R.id.edtName_ticketReleaseAt, "温泉畅游票");
        type(form, R.id.edtOldPrice_ticketReleaseAt, "150");
        type(form, R.id.edtNowPrice_ticketReleaseAt, "128");
        type(form, R.id.edtStockNum_ticketReleaseAt, "300");
        type(form, R.id.edtRemark_ticketReleaseAt, "含温泉区全天畅游");
        int[][] dates = {{2027, 1, 1}, {2027, 12, 31}, {2027, 1, 1}, {2027, 6, 30}};
        int[] fields = {R.id.tvDateStart_ticketReleaseAt, R.id.tvDateEnd_ticketReleaseAt,
                R.id.tvTourStart_ticketReleaseAt, R.id.tvTourEnd_ticketReleaseAt};
        for (int i = 0; i < 4; i++) {
            click(form, fields[i]);
            pick(dates[i]);
        }
        assertEquals("2027-06-30", text(form, R.id.tvTourEnd_ticketReleaseAt));

        click(form, R.id.layoutAddTime_ticketReleaseAt);
        click(form, R.id.layoutAddTime_ticketReleaseAt);
        RecyclerView slots = waitForRows(form, R.id.rv_time_ticketReleaseShow, 3);
        click(row(slots, 2).findViewById(R.id.imgDel_item_ticketEnter_show));
        slots = waitForRows(form, R.id.rv_time_ticketReleaseShow, 2);
        click(row(slots, 0).findViewById(R.id.layoutTime1_item_ticketEnter_show));
        pick(10, 0);
        click(row(slots, 0).findViewById(R.id.layoutTime2_item_ticketEnter_show));
        pick(12, 0);
        click(row(slots, 0).findViewById(R.id.layoutPeople_item_ticketEnter_show));
        TicketTest.<TextView>inDialog(R.id.edtPeople_dialog_ticket_stock_show).setText("200");
        click(inDialog(R.id.tvSure_dialog_ticket_stock_show));
        assertEquals(" 10:00", text(row(slots, 0), R.id.tvTime1_item_ticketEnter_show));
        assertEquals("200", text(row(slots, 0), R.id.tvPeople_item_ticketEnter_show));

        click(form, R.id.imgOrder_pre_ticketReleaseAt);
        type(form, R.id.edtOrder_preDay_ticketReleaseAt, "2");
        click(form, R.id.imgReal_buyNum_ticketReleaseAt);
        for (String prefix : new String[]{"1101", "3201"}) {
            click(form, R.id.imgAdd_limitCard_ticketReleaseAt);
            TicketTest.<TextView>inDialog(R.id.edt_dialog_ticket_add_limit_card).setText(prefix);
            click(inDialog(R.id.tvSure_dialog_ticket_add_limit_card));
        }
        assertEquals("1101,3201", text(form, R.id.tvLimitCard_ticketReleaseAt));
        click(form, R.id.img_refundYesterday_ticketReleaseAt);
        click(form, R.id.imgRefund_fee_ticketReleaseAt);
        type(form, R.id.edtRateFee_ticketReleaseAt, "10");
        type(form, R.id.edt_refundCondition_ticketReleaseAt, "游玩前一天可退");
        ((SwitchButton) form.findViewById(R.id.switch_ticketReleaseAt)).toggle(false);
        type(form, R.id.edtRate_ticketReleaseAt, "5");
        click(form, R.id.tvCommit_ticketReleaseAt);

        waitFor(() -> latestDialog().findViewById(R.id.tvMessage_myDialog) != null);
        assertEquals("门票发布成功", text(inDialog(android.R.id.content), R.id.tvMessage_myDialog));
        answerDialog(R.id.tvYes_myDialog);
        assertTrue(form.isFinishing());

        JsonObject saved = server.db().table("tickets").first("ticketName", "温泉畅游票");
        assertEquals(128, saved.get("price").getAsInt());
        assertEquals(LocalDate.of(2027, 6, 30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                saved.get("saleEndDate").getAsLong());
        assertEquals("1", saved.get("status").getAsString());
        assertEquals("2", saved.get("idsFlag").getAsString());
        assertEquals("1101,3201", saved.get("idsLimitContent").getAsString());
        assertEquals(2, saved.get("bookPreDays").getAsInt());
        assertEquals("2", saved.get("refundCondition").getAsString());
        assertEquals(10, saved.get("refundRate").getAsInt());
        assertEquals(5, saved.get("promotorRate").getAsInt());
        List<JsonObject> times = server.db().table("ticketTimeSlots").where("ticketId", saved.get("id"));
        assertEquals(2, times.size());
        assertEquals("10:00-12:00/200", times.get(0).get("startTime").getAsString() + "-"
                + times.get(0).get("endTime").getAsString() + "/" + times.get(0).get("stock").getAsInt());
        assertEquals("08:00-10:00/999", times.get(1).get("startTime").getAsString() + "-"
                + times.get(1).get("endTime").getAsString() + "/" + times.get(1).get("stock").getAsInt());

        shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("温泉畅游票", title(waitForRows(list, R.id.rv_ticketManagerAt, 5), 0));
    }

    @Test
    public void editScreenLoadsTheTicketAndTogglesItsSale() {
        TicketEditActivity edit = edit(openList(), 1);
        assertEquals("68", text(edit, R.id.tv_nowPrice_ticketEditAt));
        assertEquals("80", text(edit, R.id.tv_oldPrice_ticketEditAt));
        assertEquals("300", text(edit, R.id.tv_stockNum_ticketEditAt));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(format.format(ticket(303).get("saleStartDate").getAsLong()) + " 至 "
                + format.format(ticket(303).get("saleEndDate").getAsLong()), text(edit, R.id.tv_saleTime_ticketEditAt));
        assertEquals("否", text(edit, R.id.tvCheck_ticketEditAt));

        click(edit, R.id.switch_btn_ticketEditAt);
        waitForToast("上架成功");
        assertEquals("是", text(edit, R.id.tvCheck_ticketEditAt));
        assertEquals("1", ticket(303).get("status").getAsString());
        click(edit, R.id.switch_btn_ticketEditAt);
        waitForToast("下架成功");
        assertEquals("否", text(edit, R.id.tvCheck_ticketEditAt));
        assertEquals("2", ticket(303).get("status").getAsString());
    }

    @Test
    public void priceCalendarMarksEachMonthAndSetsADaysPrice() {
        LocalDate today = LocalDate.now();
        LocalDate next = today.withDayOfMonth(1).plusMonths(1);
        server.db().table("ticketDayPrices").add("ticketId", 301, "date", next.plusDays(4).toString(),
                "todayPrice", 150, "closed", false);
        TicketEditActivity edit = edit(openList(), 3);
        waitForMark(edit, today.withDayOfMonth(1), "￥100"); // the month shown opens with its prices
        waitForMark(edit, today.withDayOfMonth(today.lengthOfMonth()), "￥100");

        month(edit, "下个月");
        waitForMark(edit, next.plusDays(4), "￥150");
        waitForMark(edit, next, "￥100");
        month(edit, "上个月");

        LocalDate day = today.withDayOfMonth(15);
        click(day(edit, day));
        click(inDialog(R.id.tvSure_oldPrice_dialog_ticket_price));
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        TicketTest.<TextView>inDialog(R.id.edt_nowPrice_dialog_ticket_price).setText("88");
        click(inDialog(R.id.tvSure_oldPrice_dialog_ticket_price));
        waitForToast("编辑完成");
        waitForMark(edit, day, "￥88");
        assertEquals(88, dayRow(301, day).get("todayPrice").getAsInt());
    }

    @Test
    public void openAndCloseBookingForOneDay() {
        TicketEditActivity edit = edit(openList(), 3);
        LocalDate day = LocalDate.now().withDayOfMonth(20);
        waitForMark(edit, day, "￥100");
        click(day(edit, day));
        SwitchButton booking = inDialog(R.id.switchBtn_oldPrice_dialog_ticket_price);

        booking.toggle(false);
        waitForToast("预约已开启");
        assertEquals(false, dayRow(301, day).get("closed").getAsBoolean());
        booking.toggle(false);
        waitForToast("预约已关闭");
        assertEquals(true, dayRow(301, day).get("closed").getAsBoolean());

        latestDialog().dismiss();
        month(edit, "下个月");
        month(edit, "上个月");
        waitForMark(edit, day, "停业");
    }
}
