/*
 * Binds MyOrderBean orders to RecyclerView rows showing a status line, an action-button label,
 * item details, order number, payment time and an amount that adds payment and postage. The labels
 * come from a chain on the numeric status, refined by the refund status, and afterwards refund
 * status 70 overrides both labels. Taps on the action button go to OnBtnClickListener and taps on
 * the row go to the shared OnItemClickListener type, each carrying the row's layout position at
 * the moment of the tap. A null or empty list shows one placeholder row, and update appends to the
 * caller's shared list and redraws everything.
 */
package com.fy.scenic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.MyOrderBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.MyGlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public class ProOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;
    private Context context;
    private List<MyOrderBean> list;

    public ProOrderAdapter(Context context, List<MyOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() > 0) {
            return NORMAL_ITEM;
        } else {
            return NULL_ITEM;
        }
    }

    /**
     * Appends, then does a full refresh, because the count can move from the single placeholder
     * row to many rows.
     */
    public void update(List<MyOrderBean> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Only a notification; the order must already have been removed from the shared list.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Uses the project-wide listener interface rather than a nested one, unlike the action
     * button's callback below.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnBtnClickListener onBtnClickListener;

    public interface OnBtnClickListener {
        void onBtnClick(View view, int position);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (NORMAL_ITEM == viewType) {
            View itemView = layoutInflater.inflate(R.layout.item_pro_order_show, parent, false);
            holder = new MyViewHolder(itemView);
        } else if (NULL_ITEM == viewType) {
            View itemView = layoutInflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new ProOrderAdapter.MyNullHolder(itemView);
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Codes 1, 2, 4, 5 and 6 each get their own pair of labels; any other code, 3
            // included, gets an empty status line and the 交易关闭 button text.
            if (list.get(position).getStatus() == 1) {
                ((MyViewHolder) holder).tStatus.setText("游客待付款");
                ((MyViewHolder) holder).tBtn.setText("待付款");
            } else if (list.get(position).getStatus() == 2) {
                // For status 2 the status text is the same either way; only the button changes, to
                // 售后处理 when any refund status is present and to 去发货 when it is null.
                if (list.get(position).getRefundStatus() != null) {
                    ((MyViewHolder) holder).tStatus.setText("游客已付款");
                    ((MyViewHolder) holder).tBtn.setText("售后处理");
                } else {
                    ((MyViewHolder) holder).tStatus.setText("游客已付款");
                    ((MyViewHolder) holder).tBtn.setText("去发货");
                }
            } else if (list.get(position).getStatus() == 4) {
                ((MyViewHolder) holder).tStatus.setText("已发货");
                ((MyViewHolder) holder).tBtn.setText("待收货");
            } else if (list.get(position).getStatus() == 5) {
                ((MyViewHolder) holder).tStatus.setText("已成功");
                ((MyViewHolder) holder).tBtn.setText("交易成功");
            } else if (list.get(position).getStatus() == 6) {
                ((MyViewHolder) holder).tStatus.setText("已关闭");
                ((MyViewHolder) holder).tBtn.setText("交易关闭");
            }else {
                ((MyViewHolder) holder).tStatus.setText("");
                ((MyViewHolder) holder).tBtn.setText("交易关闭");
            }
            // Runs after the chain, so it overrides whatever labels the chain set. The null check
            // must come first, because comparing a null boxed refund status with 70 would unbox it
            // and throw NullPointerException.
            if (list.get(position).getRefundStatus() != null && list.get(position).getRefundStatus() == 70){
                ((MyViewHolder) holder).tStatus.setText("退款");
                ((MyViewHolder) holder).tBtn.setText("售后处理");
            }
            ((MyViewHolder) holder).tAllPrice.setText("总价：" + list.get(position).getTotalFee() + "，");
            // The order creation time is shown as the payment time, in year-month-day hour:minute
            // 24-hour form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ((MyViewHolder) holder).tTime.setText("付款时间：" + sdf.format(list.get(position).getOrderCreated()));
            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_launcher,
                    list.get(position).getPicPath(), ((MyViewHolder) holder).imageView);
            ((MyViewHolder) holder).tOrderNo.setText("订单编号：" + list.get(position).getOrderNo());
            ((MyViewHolder) holder).tName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).tSinglePrice.setText("¥" + list.get(position).getPrice());
            ((MyViewHolder) holder).tNum.setText("×" + list.get(position).getNum());
            ((MyViewHolder) holder).tPayment.setText("￥" + DoubleFormatInt.formatDouble(add(list.get(position).getPayment(),
                    list.get(position).getPostFee()).doubleValue()));
            ((MyViewHolder) holder).tDiscount.setText("优惠：" + list.get(position).getDiscountMoney());

            //按钮点击事件
            ((MyViewHolder) holder).tBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button reports the layout position read at tap time, so it stays correct
                    // after neighbouring rows move without a rebind.
                    if (onBtnClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onBtnClickListener.onBtnClick(((MyViewHolder) holder).tBtn, pos);
                    }
                }
            });

            // The row-wide tap uses the same null check and current-position rule as the button.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }


    @Override
    public int getItemCount() {
        // For example, no orders reports 1 for the placeholder row, while 4 orders report 4.
        return (list != null && list.size() > 0) ? list.size() : 1;
    }

    /**
     * Looks up the row's sub-views once per inflated row so binds only set text and images.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;
        private TextView tTag, tStatus, tTime, tName, tSinglePrice, tNum, tAllPrice, tPayment, tDiscount, tOrderNo, tBtn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item_pro_order_show);
            tTag = itemView.findViewById(R.id.tvTag_item_pro_order_show);
            tStatus = itemView.findViewById(R.id.tvStatus_item_pro_order_show);
            tTime = itemView.findViewById(R.id.tvTime_item_pro_order_show);
            tName = itemView.findViewById(R.id.tvTitle_item_pro_order_show);
            tSinglePrice = itemView.findViewById(R.id.tvSinglePrice_item_pro_order_show);
            tNum = itemView.findViewById(R.id.tvNum_item_pro_order_show);
            tAllPrice = itemView.findViewById(R.id.tvAllPrice_item_pro_order_show);
            tDiscount = itemView.findViewById(R.id.tvDiscount_item_pro_order_show);
            tPayment = itemView.findViewById(R.id.tvPayment_item_pro_order_show);
            tOrderNo = itemView.findViewById(R.id.tvOrderNo_item_pro_order_show);
            tBtn = itemView.findViewById(R.id.tvBtn_item_pro_order_show);
        }
    }

    /**
     * Adds payment and postage for the displayed amount using decimal arithmetic. value.toString()
     * yields the shortest decimal text of the double, so 0.1 plus "0.2" gives exactly 0.3, whereas
     * 0.1 + 0.2 in double arithmetic is 0.30000000000000004. A null value or addend throws
     * NullPointerException, and addend text that is not a number throws NumberFormatException.
     */
    private Double add(Double value, String addend) {
        BigDecimal first = new BigDecimal(value.toString());
        BigDecimal second = new BigDecimal(addend);
        BigDecimal sum = first.add(second);
        // The exact sum is converted back to the nearest double, which the caller passes to
        // DoubleFormatInt for the payment field.
        return sum.doubleValue();

    }

    /**
     * Placeholder row with nothing to bind; the empty layout supplies its content.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
