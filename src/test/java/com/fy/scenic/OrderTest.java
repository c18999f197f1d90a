/*
 * Drives the store's order screens end to end against the stub server and checks both what they
 * show and what they write back to its database. Most tests start at 订单管理 through openOrders and
 * then switch tabs; the tab helpers keep a reference to the list's adapter from before the tap,
 * because a new adapter is the only sign that the tab's answer has arrived. waitForList then waits
 * for both the row count and the text of row 0, so an old page with the same size is not taken for
 * the new one. Later assertions read records back through server.db(), so they see whatever the
 * screens wrote.
 */
package com.fy.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.home.CheckOrderActivity;
import com.fy.scenic.home.CheckProOrderDetailsActivity;
import com.fy.scenic.home.CheckTicketOrderDetailsActivity;
import com.fy.scenic.home.StoreCheckerActivity;
import com.fy.scenic.orders.AfterSaleActivity;
import com.fy.scenic.orders.OrderManagerActivity;
import com.fy.scenic.orders.ProOrderInfoActivity;
import com.fy.scenic.orders.TicketOrderInfoActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;

import org.junit.Test;

import scenic.stub.Json;

/** Product orders, shipping, refunds, ticket orders and verified orders (J32–J34, J36–J40). */
public class OrderTest extends ScreenTest {

    /** Home → 订单管理, signed in to store 1, once 全部订单 shows the store's six orders (newest first). */
    private OrderManagerActivity openOrders() {
        signIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_function1_homeFm);
        OrderManagerActivity orders = next(main, OrderManagerActivity.class);
        // The row count and the first order number together show that the first page is loaded;
        // the count alone could match a list that is still filling.
        waitForList(orders, R.id.rv_proOrderFm, 6, R.id.tvOrderNo_item_pro_order_show, "订单编号：SO20001002");
        return orders;
    }

    /**
     * Taps tab i of a Flyco tab layout (its first child holds the tab views) and waits until the
     * list of that id has its new adapter, built when the tab's answer arrives.
     */
    private static void tab(Activity activity, int layoutId, int i, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Read before the tap: if the new adapter were installed during the click, reading it
        // afterwards would make the wait below never end.
        RecyclerView.Adapter<?> before = list.getAdapter();
        tab(activity, layoutId, i);
        waitFor(() -> list.getAdapter() != before);
    }

    /** Taps tab i of a Flyco tab layout (its first child holds the tab views). */
    private static void tab(Activity activity, int layoutId, int i) {
        // The layout's first child is the row of tab views, so i counts tabs from the left,
        // starting at 0.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(layoutId)).getChildAt(0);
        click(tabs.getChildAt(i));
    }

    /** The product-order list after tapping tab i, once it shows that many rows, the first being that order. */
    private static RecyclerView productTab(Activity orders, int i, int rows, String first) {
        // Each call passes the row count and order number expected for tab i; in the tests, tab 1
        // holds only SO20001001 and tab 3 holds three orders, newest first.
        tab(orders, R.id.tab_proOrderFm, i, R.id.rv_proOrderFm);
        return waitForList(orders, R.id.rv_proOrderFm, rows, R.id.tvOrderNo_item_pro_order_show, "订单编号：" + first);
    }

    /** Waits until the list shows that many rows and row 0's view of that id reads that text. */
    private static RecyclerView waitForList(Activity activity, int listId, int rows, int id, String first) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> {
            // Counting first keeps the view lookup off an adapter that still holds the last tab's
            // rows.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != rows) {
                return false;
            }
            // View holders exist only after a layout pass, so without this row 0 could stay null
            // and the wait would time out.
            layOut(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            View view = holder == null ? null : holder.itemView.findViewById(id);
            return view != null && first.equals(text(holder.itemView, id));
        });
        return list;
    }

    private static String orderNo(RecyclerView list, int i) {
        // Strips the 订单编号： label, so that "订单编号：SO20001003" becomes "SO20001003".
        return text(row(list, i), R.id.tvOrderNo_item_pro_order_show).replace("订单编号：", "");
    }

    private static String dialogText(Dialog dialog, int id) {
        // Dialog views live in the dialog's own window, not in the activity's hierarchy, so the
        // lookup starts from its decor view.
        return text(dialog.getWindow().getDecorView(), id);
    }

    private JsonObject order(int id) {
        // Read from the stub server's table, so assertions see the state after the screens have
        // written to it.
        return server.db().table("orders").byId(id);
    }

    @Test
    public void productOrdersByTabWithRefreshAndLoadMore() {
        OrderManagerActivity orders = openOrders();
        RecyclerView list = orders.findViewById(R.id.rv_proOrderFm);
        // Row 0 is SO20001002, the newest order; its 去发货 button marks it as still waiting to be
        // shipped.
        assertEquals("去发货", text(row(list, 0), R.id.tvBtn_item_pro_order_show));
        assertEquals("￥130", text(row(list, 0), R.id.tvPayment_item_pro_order_show));
        assertEquals("总价：126.0，", text(row(list, 0), R.id.tvAllPrice_item_pro_order_show));

        productTab(orders, 1, 1, "SO20001001");
        productTab(orders, 2, 1, "SO20001002");
        list = productTab(orders, 3, 3, "SO20001005");
        assertEquals("SO20001003", orderNo(list, 1));
        assertEquals("SO20001004", orderNo(list, 2));
        list = productTab(orders, 4, 1, "SO20001006");
        assertEquals("售后处理", text(row(list, 0), R.id.tvBtn_item_pro_order_show));

        // Five more buyers' orders arrive: a refresh of 全部订单 shows the first ten, load-more the rest.
        productTab(orders, 0, 6, "SO20001002");
        for (int i = 0; i < 5; i++) {
            JsonObject copy = order(1004).deepCopy();
            copy.remove("id");
            // With i from 0 to 4 this gives SO20002000 to SO20002004.
            copy.addProperty("orderNo", "SO2000200" + i);
            // Each copy is i+1 minutes older than order 1004, so SO20002004 is five minutes older
            // and, newest first, becomes the last of the 11 orders, at row 10.
            copy.addProperty("orderCreated", order(1004).get("orderCreated").getAsLong() - 60_000L * (i + 1));
            server.db().table("orders").insert(copy);
        }
        SmartRefreshLayout refresh = orders.findViewById(R.id.refresh_proOrderFm);
        refresh.autoRefresh();
        settle(refresh);
        // 6 seeded orders plus 5 copies makes 11, but the first page holds only 10.
        waitForRows(orders, R.id.rv_proOrderFm, 10);
        refresh.autoLoadMore();
        settle(refresh);
        // The second page brings only the eleventh order.
        list = waitForRows(orders, R.id.rv_proOrderFm, 11);
        assertEquals("SO20002004", orderNo(list, 10));
        refresh.autoLoadMore();
        settle(refresh);
        // A third load-more finds nothing; the toast appears and the count stays at 11.
        waitForToast("已经到底了");
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void refundLoadMoreKeepsTheListInPlace() {
        OrderManagerActivity orders = openOrders();
        // With these ten copies the refund tab holds 11 orders, one more than the first page
        // shows.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = order(1006).deepCopy();
            copy.remove("id");
            copy.addProperty("orderNo", "SO2000300" + i);
            // Copy i is i+1 minutes older than 1006, so 1006 stays first.
            copy.addProperty("orderCreated", order(1006).get("orderCreated").getAsLong() - 60_000L * (i + 1));
            server.db().table("orders").insert(copy);
        }
        RecyclerView list = productTab(orders, 4, 10, "SO20001006");
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        SmartRefreshLayout refresh = orders.findViewById(R.id.refresh_proOrderFm);
        refresh.autoLoadMore();
        settle(refresh);
        waitForRows(orders, R.id.rv_proOrderFm, 11);
        // The extra row must be appended to the existing adapter. If load-more swapped in a new
        // adapter, the tab helper's change check would treat it as a tab switch.
        assertSame(adapter, list.getAdapter());
    }

    /** Opens the order in row i of the list from the row itself (or its button). */
    private static ProOrderInfoActivity openOrder(Activity orders, RecyclerView list, int i, boolean button) {
        // The button and the rest of the row both lead to the detail screen; the shipping test
        // uses the button, the detail test uses the row.
        click(button ? row(list, i).findViewById(R.id.tvBtn_item_pro_order_show) : row(list, i));
        return next(orders, ProOrderInfoActivity.class);
    }

    private static String time(long ms) {
        // Uses the same pattern and the JVM's default time zone, so the expected text matches the
        // screen's formatting of the same millisecond value.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    @Test
    public void productOrderDetailShowsItemsTotalTimesAndReceiverOrPickUp() {
        OrderManagerActivity orders = openOrders();
        RecyclerView list = orders.findViewById(R.id.rv_proOrderFm);
        ProOrderInfoActivity info = openOrder(orders, list, 0, false);
        // Two item rows show that order 1002's detail has loaded before any of the fields are
        // read.
        RecyclerView items = waitForRows(info, R.id.rv_proOrderInfoAt, 2);
        assertEquals("青瓷茶杯（单只）", text(row(items, 0), R.id.tvTitle_item_pro_order_info_show));
        assertEquals("×1", text(row(items, 1), R.id.tvNum_item_pro_order_info_show));
        assertEquals("130", text(info, R.id.tvAllPrice_proOrderInfoAt)); // 82 + 38 + post fee 10
        assertEquals("订单编号：SO20001002", text(info, R.id.tvOrderNo_proOrderInfoAt));
        assertEquals("创建时间：" + time(order(1002).get("orderCreated").getAsLong()), text(info, R.id.tvCreateTime_proOrderInfoAt));
        assertEquals("支付时间：" + time(order(1002).get("paymentTime").getAsLong()), text(info, R.id.tvPayTime_proOrderInfoAt));
        assertEquals("等待发货", text(info, R.id.tvStatus1_proOrderInfoAt));
        assertEquals("收货人：陈静", text(info, R.id.tvName_receiver_proOrderInfoAt));
        assertEquals("收货地址：山东省济南市历下区泉城路180号1号楼1204", text(info, R.id.tvAddress_receiver_proOrderInfoAt));
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_expressInput_proOrderInfoAt).getVisibility());

        // The pick-up order verified by a checker.
        ProOrderInfoActivity pickUp = openOrder(orders, list, 1, false);
        // The second detail screen loads on its own, so the test waits for its total before
        // reading any other field.
        waitFor(() -> "114".equals(text(pickUp, R.id.tvAllPrice_proOrderInfoAt)));
        assertEquals(View.VISIBLE, pickUp.findViewById(R.id.layout_ziTi_proOrderInfoAt).getVisibility());
        // On a pick-up order the pick-up block replaces the express block, and the receiver fields
        // show the person picking up and their phone number instead of an address.
        assertEquals(View.GONE, pickUp.findViewById(R.id.layout_expressTop_proOrderInfoAt).getVisibility());
        assertEquals("提货人：王磊", text(pickUp, R.id.tvName_receiver_proOrderInfoAt));
        assertEquals("联系电话：13900000000", text(pickUp, R.id.tvAddress_receiver_proOrderInfoAt));
        assertEquals("核销人员：张晓燕", text(pickUp, R.id.tvChecker_proOrderInfoAt));
    }

    @Test
    public void shippingAnExpressOrderMarksItShipped() {
        OrderManagerActivity orders = openOrders();
        // Tab 2 holds only SO20001002, the order waiting to be shipped.
        RecyclerView list = productTab(orders, 2, 1, "SO20001002");
        ProOrderInfoActivity info = openOrder(orders, list, 0, true);
        waitFor(() -> "等待发货".equals(text(info, R.id.tvStatus1_proOrderInfoAt)));
        // Pressed with both fields empty, only the company toast appears: the company is checked
        // before the number.
        click(info, R.id.tvSendGoods_proOrderInfoAt);
        waitForToast("请输入物流公司名称");
        type(info, R.id.edt_expressCompany_proOrderInfoAt, "顺丰速运");
        click(info, R.id.tvSendGoods_proOrderInfoAt);
        waitForToast("请输入物流单号");
        type(info, R.id.edt_expressNo_proOrderInfoAt, "SF1234567890");
        click(info, R.id.tvSendGoods_proOrderInfoAt);
        // The confirm dialog comes up only once both fields are filled, and it repeats them with
        // the receiver's address.
        Dialog confirm = latestDialog();
        assertEquals("物流公司：顺丰速运", dialogText(confirm, R.id.tvExpressCompany_dialog_send_goods_show));
        assertEquals("收货地址：山东省济南市历下区泉城路180号1号楼1204", dialogText(confirm, R.id.tvReceiveAddr_dialog_send_goods_show));
        click(confirm.findViewById(R.id.tvSure_dialog_send_goods_show));
        // The confirm dialog closes as soon as it is confirmed, before the server answers.
        assertFalse(confirm.isShowing());
        // latestDialog() != confirm guards against reading the confirm dialog again while the
        // result dialog has not yet come up.
        waitFor(() -> latestDialog() != confirm && "订单已发货".equals(dialogText(latestDialog(), R.id.tvMessage_myDialog)));
        answerDialog(R.id.tvYes_myDialog);
        // The detail screen reloads after the result dialog and shows the new status and a send
        // time.
        waitFor(() -> "待收货".equals(text(info, R.id.tvStatus1_proOrderInfoAt)));
        assertTrue(text(info, R.id.tvSendTime_proOrderInfoAt).startsWith("发货时间："));

        JsonObject order = order(1002);
        // The shipment is saved in the order record together with the typed company and tracking
        // number, and a message is added for order 1002.
        assertEquals(4, order.get("status").getAsInt());
        assertEquals("顺丰速运", order.get("expressCompany").getAsString());
        assertEquals("SF1234567890", order.get("expressNumber").getAsString());
        JsonObject message = server.db().table("messages").last(m -> Json.eq(m, "orderId", 1002));
        assertEquals(20, message.get("messageType").getAsInt());
        assertEquals(2, message.get("isRead").getAsInt());
        // Tab 3 had three orders; the shipped order joins it and, being the newest, comes first.
        list = productTab(orders, 3, 4, "SO20001002");
        assertEquals("待收货", text(row(list, 0), R.id.tvBtn_item_pro_order_show));
    }

    /** 退款/售后 → the request's 售后处理 button, once the amounts are shown. */
    private AfterSaleActivity openRefund() {
        OrderManagerActivity orders = openOrders();
        RecyclerView list = productTab(orders, 4, 1, "SO20001006");
        click(row(list, 0).findViewById(R.id.tvBtn_item_pro_order_show));
        AfterSaleActivity refund = next(orders, AfterSaleActivity.class);
        // The refund amount of 98 shows that the request has loaded; the reason is read only after
        // that.
        waitFor(() -> "98".equals(text(refund, R.id.tvRefundMoney_afterSaleAt)));
        assertEquals("收到的茶杯有裂纹，申请退款", text(refund, R.id.tvRefundReason_afterSaleAt));
        return refund;
    }

    private static void answerRefund(AfterSaleActivity refund, String message) {
        // Waits for the result dialog carrying this message, then confirms it; the screen is
        // expected to close itself afterwards.
        waitFor(() -> latestDialog() != null && message.equals(dialogText(latestDialog(), R.id.tvMessage_myDialog)));
        answerDialog(R.id.tvYes_myDialog);
        assertTrue(refund.isFinishing());
    }

    @Test
    public void agreeingARefundClosesTheOrderAndRestocks() {
        AfterSaleActivity refund = openRefund();
        click(refund, R.id.tvAgree_afterSaleAt);
        answerRefund(refund, "退款成功");
        // Item 102 is 46 after agreeing and 45 after refusing, so agreeing puts one unit back in
        // stock.
        assertEquals(71, order(1006).get("refundStatus").getAsInt());
        assertEquals(6, order(1006).get("status").getAsInt());
        assertEquals(46, server.db().table("items").byId(102).get("num").getAsInt());
        assertEquals("退款成功", server.db().table("messages").last(m -> true).get("title").getAsString());
    }

    @Test
    public void refusingARefundReturnsTheOrderToShipped() {
        AfterSaleActivity refund = openRefund();
        click(refund, R.id.tvRefuse_afterSaleAt);
        answerRefund(refund, "已拒绝退款");
        assertEquals(72, order(1006).get("refundStatus").getAsInt());
        // 4 is the same status the shipping test expects after an order is sent.
        assertEquals(4, order(1006).get("status").getAsInt());
        assertEquals(45, server.db().table("items").byId(102).get("num").getAsInt());
        assertEquals("已拒绝退款", server.db().table("messages").last(m -> true).get("title").getAsString());
    }

    /** 订单管理 → 门票订单 → tab i, once row 0 shows that status. */
    private static RecyclerView ticketTab(Activity orders, int i, int rows, String firstStatus) {
        // Tabs of the ticket list inside the 门票订单 page; the outer tab_orderManagerAt switches to
        // that page.
        tab(orders, R.id.tab_ticketOrderFm, i, R.id.rv_ticketOrderFm);
        // Row 0 is matched by its status text, since tickets are told apart by state here.
        return waitForList(orders, R.id.rv_ticketOrderFm, rows, R.id.tvStatus_item_ticket_order_show, firstStatus);
    }

    @Test
    public void ticketOrdersByTab() {
        OrderManagerActivity orders = openOrders();
        // Tab 1 of the outer layout opens the ticket list; its adapter is set for the first time,
        // so the wait is on content rather than on an adapter change.
        tab(orders, R.id.tab_orderManagerAt, 1);
        RecyclerView list = waitForList(orders, R.id.rv_ticketOrderFm, 4, R.id.tvStatus_item_ticket_order_show, "待使用");
        assertEquals("成人票", text(row(list, 0), R.id.tvTitle_item_ticket_order_show));
        assertEquals("2张", text(row(list, 0), R.id.tvTicketNum_item_ticket_order_show));
        assertEquals("￥200.0", text(row(list, 0), R.id.tvPrice_item_ticket_order_show));
        assertEquals("已退款", text(row(list, 3), R.id.tvStatus_item_ticket_order_show));
        ticketTab(orders, 1, 1, "待付款");
        ticketTab(orders, 2, 1, "待使用");
        list = ticketTab(orders, 3, 1, "已核销");
        assertEquals("儿童票（1.2-1.4米）", text(row(list, 0), R.id.tvTitle_item_ticket_order_show));
    }

    @Test
    public void ticketOrderListTakesAnAnswerWithoutData() {
        // The handler returns null, so the list endpoint answers with no data; the screen must
        // still build its list without failing.
        server.api("ticketOrder/getStoreTicketOrderList", req -> null);
        OrderManagerActivity orders = openOrders();
        tab(orders, R.id.tab_orderManagerAt, 1);
        waitForRows(orders, R.id.rv_ticketOrderFm, 1);
    }

    @Test
    public void ticketOrderDetailWithoutBuyers() {
        signIn();
        JsonObject ticket = server.db().table("ticketOrders").byId(3002);
        // Answers with the stored order minus its buyers field, so the detail screen has to cope
        // with buyers being absent.
        server.api("ticketOrder/getStoreTicketOrderDetail", req -> Json.obj("ticketOrder", Json.without(ticket, "buyers")));
        // Opened directly with the order number as its only extra, the same key the list passes.
        Intent intent = new Intent(context(), TicketOrderInfoActivity.class).putExtra("orderNo", ticket.get("orderNo").getAsString());
        TicketOrderInfoActivity info = start(TicketOrderInfoActivity.class, intent);
        waitFor(() -> "待使用".equals(text(info, R.id.tvStatus_ticketOrderInfoAt)));
        assertEquals("2张", text(info, R.id.tvNum_ticketOrderInfoAt));
    }

    @Test
    public void ticketOrderDetailShowsBuyersAndPaymentBreakdown() {
        OrderManagerActivity orders = openOrders();
        tab(orders, R.id.tab_orderManagerAt, 1);
        RecyclerView list = waitForList(orders, R.id.rv_ticketOrderFm, 4, R.id.tvStatus_item_ticket_order_show, "待使用");
        click(row(list, 0));
        TicketOrderInfoActivity info = next(orders, TicketOrderInfoActivity.class);
        // Two buyer rows show that the detail has loaded; row 1 is the second buyer.
        RecyclerView buyers = waitForRows(info, R.id.rv_buyerInfo_ticketInfoAt, 2);
        assertEquals("李想", text(row(buyers, 1), R.id.tvName_item_ticketBuyer_info_show));
        assertEquals("待使用", text(info, R.id.tvStatus_ticketOrderInfoAt));
        assertEquals("￥200", text(info, R.id.tvPayment_ticketOrderInfoAt));
        assertEquals("2张", text(info, R.id.tvNum_ticketOrderInfoAt));
        JsonObject ticket = server.db().table("ticketOrders").byId(3002);
        // The enter date is shown as a date only, without the time of day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(ticket.get("enterDate").getAsLong()), text(info, R.id.tvEnterTime_ticketOrderInfoAt));

        // The payment breakdown opens in a dialog, so its fields are read through dialogText.
        click(info, R.id.tvDetailInfo_ticketOrderInfoAt);
        Dialog pay = latestDialog();
        assertEquals("微信支付", dialogText(pay, R.id.tvPayType_dialog_ticket_order_show));
        assertEquals(time(ticket.get("paymentTime").getAsLong()), dialogText(pay, R.id.tvTime_dialog_ticket_order_show));
        assertEquals("200元", dialogText(pay, R.id.tvPayment_dialog_ticket_order_show));
        assertEquals("0元", dialogText(pay, R.id.tvDiscount_dialog_ticket_order_show));
        assertEquals("0.01", dialogText(pay, R.id.tvRate_dialog_ticket_order_show));
    }

    @Test
    public void aCheckersVerifiedTicketsAndOrders() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // The second home function opens the store's checkers.
        click(main, R.id.layout_function2_homeFm);
        StoreCheckerActivity checkers = next(main, StoreCheckerActivity.class);
        // Row 0 is the first checker, whose verified orders open next.
        click(row(waitForRows(checkers, R.id.rv_storeCheckerAt, 2), 0));
        CheckOrderActivity checked = next(checkers, CheckOrderActivity.class);
        RecyclerView list = waitForList(checked, R.id.rv_checkOrderAt, 1, R.id.tvOrderNo_item_check_ticket_order_show, "订单编号：TO20003003");
        assertEquals("儿童票（1.2-1.4米）", text(row(list, 0), R.id.tvTitle_item_check_ticket_order_show));
        // The tab is tapped without the adapter wait because the second waitForList checks for a
        // product-order row view id. Ticket rows lack that view, so the wait can only succeed once
        // the product list is shown.
        tab(checked, R.id.tab_checkOrderAt, 1);
        list = waitForList(checked, R.id.rv_checkOrderAt, 1, R.id.tvOrderNo_item_check_pro_order_show, "订单编号：SO20001005");
        assertEquals("手工剪纸·福字窗花", text(row(list, 0), R.id.tvTitle_item_check_pro_order_show));
    }

    @Test
    public void verifiedTicketAndProductOrdersOpenTheirDetails() {
        signIn();
        // Started without any extra, and it still lists the verified orders.
        CheckOrderActivity checked = start(CheckOrderActivity.class);
        RecyclerView list = waitForList(checked, R.id.rv_checkOrderAt, 1, R.id.tvOrderNo_item_check_ticket_order_show, "订单编号：TO20003003");
        click(row(list, 0));
        CheckTicketOrderDetailsActivity ticket = next(checked, CheckTicketOrderDetailsActivity.class);
        long enter = server.db().table("ticketOrders").byId(3003).get("enterDate").getAsLong();
        // The tour date on the single row, formatted as a date only, shows that the ticket detail
        // has loaded.
        RecyclerView rows = waitForList(ticket, R.id.rv_checkTicketOrderDetailsAt, 1, R.id.tvTourTime_item_ticket_order_show,
                new SimpleDateFormat("yyyy-MM-dd").format(enter));
        assertEquals("已核销", text(row(rows, 0), R.id.tvStatus_item_ticket_order_show));

        tab(checked, R.id.tab_checkOrderAt, 1);
        list = waitForList(checked, R.id.rv_checkOrderAt, 1, R.id.tvOrderNo_item_check_pro_order_show, "订单编号：SO20001005");
        click(row(list, 0));
        CheckProOrderDetailsActivity product = next(checked, CheckProOrderDetailsActivity.class);
        // The product detail reuses the product-order row layout, so its ids are the ones the
        // order list uses.
        rows = waitForList(product, R.id.rv_checkProOrderDetailsAt, 1, R.id.tvOrderNo_item_pro_order_show, "订单编号：SO20001005");
        assertEquals("手工剪纸·福字窗花", text(row(rows, 0), R.id.tvTitle_item_pro_order_show));
        assertEquals("×3", text(row(rows, 0), R.id.tvNum_item_pro_order_show));
        assertEquals("已成功", text(row(rows, 0), R.id.tvStatus_item_pro_order_show));
    }
}
