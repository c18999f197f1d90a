/*
 * Exercises the message tab of MainActivity against the server's messages table. openMessages
 * signs in, taps the second entry of the main list and waits for the message rows, keeping the
 * activity in main so tests can call next on it. Assertions compare the rows with the stored
 * records, then check what the server changed after a message is opened, deleted or all are marked
 * read.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.msg.MessageInfoActivity;
import com.fy.scenic.msg.SystemMessageActivity;
import com.fy.scenic.orders.ProOrderInfoActivity;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The 消息 tab: the list with unread marks, opening, deleting and marking all read (J64–J67). */
public class MessageTest extends ScreenTest {

    /**
     * Set by openMessages or by the test itself; next(main, …) needs it to be assigned first.
     */
    private MainActivity main;

    /** Signs in, opens the 消息 tab and waits for its rows. */
    private RecyclerView openMessages(int rows) {
        signIn();
        main = start(MainActivity.class);
        // Row 1 of the three-entry main list opens the 消息 tab.
        click(row(waitForRows(main, R.id.rv_mainAt, 3), 1));
        return waitForRows(main, R.id.rv_messageFm, rows);
    }

    private JsonObject message(int id) {
        return server.db().table("messages").byId(id);
    }

    private static List<Boolean> unreadMarks(RecyclerView list) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row counts as unread when its mark image is visible; the marks are read in adapter
            // order.
            marks.add(row(list, i).findViewById(R.id.imgRead_item_all_message_show).getVisibility() == View.VISIBLE);
        }
        return marks;
    }

    @Test
    public void messageListShowsTheStoresMessagesNewestFirstWithUnreadMarks() {
        RecyclerView list = openMessages(5);
        assertEquals("新订单待发货", text(row(list, 0), R.id.tvTitle_item_all_message_show));
        assertEquals(message(1).get("body").getAsString(), text(row(list, 0), R.id.tvContent_item_all_message_show));
        // The row date is the stored createTime formatted as yyyy-MM-dd in the JVM's default zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(message(1).get("createTime").getAsLong()),
                text(row(list, 0), R.id.tvTime_item_all_message_show));
        assertEquals("惠民季申报审核通过", text(row(list, 4), R.id.tvTitle_item_all_message_show));
        // Newest first, the third and fourth rows are already read.
        assertEquals(List.of(true, true, false, false, true), unreadMarks(list));
    }

    @Test
    public void orderMessageOpensItsOrderAndSystemMessageShowsItsText() {
        RecyclerView list = openMessages(5);
        click(row(list, 0));
        MessageInfoActivity info = next(main, MessageInfoActivity.class);
        waitFor(() -> "订单编号：SO20001002".equals(text(info, R.id.tvOrderNo_messageInfoAt)));
        assertEquals("新订单待发货", text(info, R.id.tvTitle_msgInfoAt));
        assertEquals("游客已付款", text(info, R.id.tvStatus_messageInfoAt));
        assertEquals("青瓷茶杯（单只）", text(info, R.id.tvTitle_messageInfoAt));
        assertEquals("￥130", text(info, R.id.tvPayment_messageInfoAt));
        // Opening the message also marks it read on the server, setting isRead to 1.
        assertEquals(1, message(1).get("isRead").getAsInt());
        click(info, R.id.tvBtn_messageInfoAt);
        Intent order = shadowOf(info).getNextStartedActivity();
        assertEquals(ProOrderInfoActivity.class.getName(), order.getComponent().getClassName());
        // The order id is passed as a String extra, not a number.
        assertEquals("1002", order.getStringExtra("id"));

        click(row(list, 3));
        SystemMessageActivity notice = next(main, SystemMessageActivity.class);
        waitFor(() -> "提现到账通知".equals(text(notice, R.id.tvTitle_systemMsgAt)));
        assertEquals(message(4).get("body").getAsString(), text(notice, R.id.tvBody_systemMsgAt));
        assertTrue(text(notice, R.id.tvTime_systemMsgAt).startsWith("发布于"));
    }

    @Test
    public void orderMessageWithoutPostageShowsThePayment() {
        // With postFee removed from order 1002, the payment must still show ￥130.
        server.db().table("orders").byId(1002).remove("postFee");
        RecyclerView list = openMessages(5);
        click(row(list, 0));
        MessageInfoActivity info = next(main, MessageInfoActivity.class);
        waitFor(() -> "￥130".equals(text(info, R.id.tvPayment_messageInfoAt)));
    }

    @Test
    public void swipeMenuDeletesAMessage() {
        RecyclerView list = openMessages(5);
        // Each row is a SwipeMenuLayout. Opening its right menu exposes the delete item, which is
        // found by its text and clicked through its parent view.
        SwipeMenuLayout swiped = (SwipeMenuLayout) row(list, 1);
        swiped.smoothOpenRightMenu();
        TextView delete = null;
        for (TextView t : views(swiped, TextView.class)) {
            if ("删除".contentEquals(t.getText())) delete = t;
        }
        click((View) delete.getParent());
        waitForToast("消息已删除");
        // The message is flagged as deleted rather than removed, and the list drops to four rows,
        // so the former third row moves up to index 1.
        assertTrue(message(2).get("deleted").getAsBoolean());
        waitForRows(main, R.id.rv_messageFm, 4);
        assertEquals("订单已完成", text(row(list, 1), R.id.tvTitle_item_all_message_show));
    }

    @Test
    public void markAllReadClearsEveryUnreadMarkOfTheStore() {
        RecyclerView list = openMessages(5);
        click(main, R.id.tv_all_read_messageFm);
        waitFor(() -> !unreadMarks(list).contains(true));
        // Every message of store 1 ends with isRead 1. Message 6 is expected to keep 2, so the
        // update must stay within the signed-in store.
        for (JsonObject m : server.db().table("messages").where("storeId", 1)) {
            assertEquals(1, m.get("isRead").getAsInt());
        }
        assertEquals(2, message(6).get("isRead").getAsInt());
    }

    @Test
    public void markAllReadAfterTheListFailedMarksThemOnTheServer() throws Exception {
        // The list request fails before the tab opens, so marking all read runs with no rows
        // loaded.
        server.fail("message/getUserMessage", true);
        signIn();
        main = start(MainActivity.class);
        click(row(waitForRows(main, R.id.rv_mainAt, 3), 1));
        waitForAnswers();
        // Taken before the click and checked afterwards: it must stay empty, so no exception may
        // escape while marking all read over an empty list.
        List<Throwable> thrown = uncaught();
        click(main, R.id.tv_all_read_messageFm);
        waitForAnswers();
        assertEquals(List.of(), thrown);
        assertEquals(1, message(1).get("isRead").getAsInt());
    }

}
