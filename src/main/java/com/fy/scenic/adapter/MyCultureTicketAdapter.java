/*
 * Shows the user's culture tickets with name, remaining stock, review status, price and sale
 * period, or one placeholder row when there are none. setData stores the list and update appends
 * to it. The empty case uses the same layout_empty_show placeholder as MessageAdapter. No click
 * handling is set up.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CultureTicketShowBean;
import com.fy.scenic.utils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

//我的文化票券
public class MyCultureTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CultureTicketShowBean> mList;

    public MyCultureTicketAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference; update relies on this having stored a mutable, non-null list.
     */
    public void setData(List<CultureTicketShowBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;


    @Override
    public int getItemViewType(int position) {

        if (mList != null && mList.size() > 0) {

            return MY_ITEM;
        }

        return NULL_ITEM;
    }

    /**
     * Appends after the existing tickets and rebinds every row; a null mList makes addAll throw.
     */
    public void update(List<CultureTicketShowBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_my_culture_ticket_show, parent, false);
            holder = new MyHolder(view);
        } else if (viewType == NULL_ITEM) {

            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyCultureTicketAdapter.MyNullHolder(view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            MyHolder myHolder = (MyHolder) holder;

            myHolder.tvTitle.setText(mList.get(position).getTicketName());
            // Shows the stock count followed by the "张" unit, for example "20张".
            myHolder.tvNum.setText("" + mList.get(position).getDaysStock() + "张");

            // Status codes "1" to "5" map to review stages at the back office and the cloud
            // platform. Any other value is shown raw after "状态--". equals is called on the status
            // itself, so a null status throws NullPointerException.
            if (mList.get(position).getApplyStatus().equals("1")) {
                myHolder.tvApply.setText("总后台审核中");
            } else if (mList.get(position).getApplyStatus().equals("2")) {
                myHolder.tvApply.setText("总后台审核失败");
            } else if (mList.get(position).getApplyStatus().equals("3")) {
                myHolder.tvApply.setText("云平台审核中");
            } else if (mList.get(position).getApplyStatus().equals("4")) {
                myHolder.tvApply.setText("云平台审核失败");
            } else if (mList.get(position).getApplyStatus().equals("5")) {
                myHolder.tvApply.setText("云平台审核成功");
            } else {
                myHolder.tvApply.setText("状态--" + mList.get(position).getApplyStatus());
            }

            // intValue drops the fractional part before formatting, so a price of 12.9 becomes 12
            // before it is passed to DoubleFormatInt.formatDouble.
            myHolder.tvPrice.setText("￥" + DoubleFormatInt.formatDouble(mList.get(position).getPrice().intValue()));
            // The sale period is shown as the start and end dates in year-month-day form, joined
            // by " 至 ".
            myHolder.tvTime.setText("" + simpleDateFormat.format(mList.get(position).getSaleStartDate()) + " 至 " + simpleDateFormat.format(mList.get(position).getSaleEndDate()));


        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports 1 row so the placeholder is drawn.
        return mList == null || mList.size() <= 0 ? 1 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvTime, tvNum, tvPrice, tvApply;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle_item_my_culture_ticket_show);

            tvTime = itemView.findViewById(R.id.tvTime_item_my_culture_ticket_show);
            tvNum = itemView.findViewById(R.id.tvNum_item_my_culture_ticket_show);
            tvPrice = itemView.findViewById(R.id.tvPrice_item_my_culture_ticket_show);
            tvApply = itemView.findViewById(R.id.tvApply_item_my_culture_ticket_show);

        }
    }

    /**
     * Holds the shared empty layout; nothing is bound to it.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);


        }
    }

}
