/*
 * Lists checked ticket order details in a RecyclerView. Each entry shows its entry date with a
 * fixed status label and a fixed button label, and a single empty-state row is shown when the list
 * is null or empty. The list is passed to the constructor and held as the caller's reference, and
 * update appends to it. Two callbacks are exposed: OnItemClickListener for taps on the whole row,
 * and the nested OnBtnClickListener for taps on the action button. Both receive the row's position
 * read at click time.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CheckTicketOrderDetailsBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.util.List;

public class CheckTicketOrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Type codes shared by getItemViewType and onCreateViewHolder; the first is used for every row
     * when there is data, the second for the lone placeholder.
     */
    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;
    private List<CheckTicketOrderDetailsBean> list;
    private OnItemClickListener onItemClickListener;
    private OnBtnClickListener onBtnClickListener;

    public CheckTicketOrderDetailsAdapter(Context context, List<CheckTicketOrderDetailsBean> list) {
        this.context = context;
        this.list = list;
    }

    // A single empty placeholder item is shown when there is no data
    @Override
    public int getItemViewType(int position) {
        return list != null && list.size() > 0 ? NORMAL_ITEM : NULL_ITEM;
    }

    public void update(List<CheckTicketOrderDetailsBean> list) {
        // Adds to the constructor's list in place, so the caller's list grows too, and then
        // redraws all rows.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void deleteItem(int pos) {
        // Sends only the removal notice for pos; the entry must already have been taken out of the
        // list shared with the caller, so that getItemCount drops by one to match.
        notifyItemRemoved(pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v;
        if (NORMAL_ITEM == viewType) {
            v = layoutInflater.inflate(R.layout.item_ticket_order_show, parent, false);
            holder = new MyViewHolder(v);
        } else if (NULL_ITEM == viewType) {
            v = layoutInflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tEnterTime.setText(list.get(position).getEnterDate() + "");
            ((MyViewHolder) holder).tTime.setText("");
            ((MyViewHolder) holder).tStatus.setText("已核销");
            ((MyViewHolder) holder).tBtn.setText("查看订单");
            ((MyViewHolder) holder).tBtn.setTextColor(ContextCompat.getColor(context, R.color.color_649fff));
            ((MyViewHolder) holder).tBtn.setBackgroundResource(R.drawable.corner_c649ffff_r5_line);
            ((MyViewHolder) holder).tBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBtnClickListener != null) {
                        // Position is taken when the button is pressed, not when the row is bound,
                        // so it follows rows that have moved.
                        int pos = holder.getLayoutPosition();
                        onBtnClickListener.onBtnClick(((MyViewHolder) holder).tBtn, pos);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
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
        // One row for the placeholder when the list is empty; otherwise one row per entry, so 3
        // entries give 3 rows of NORMAL_ITEM.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    /**
     * Callback for the action button, receiving the button view and the row's layout position.
     */
    public interface OnBtnClickListener {
        void onBtnClick(View view, int pos);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tName, tNum, tStatus, tBtn, tTime, tEnterTime,tAllPrice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tStatus = itemView.findViewById(R.id.tvStatus_item_ticket_order_show);
            tTime = itemView.findViewById(R.id.tvTime_item_ticket_order_show);
            tEnterTime = itemView.findViewById(R.id.tvTourTime_item_ticket_order_show);
            tName = itemView.findViewById(R.id.tvTitle_item_ticket_order_show);
            tNum = itemView.findViewById(R.id.tvTicketNum_item_ticket_order_show);
            tBtn = itemView.findViewById(R.id.tvBtn_item_ticket_order_show);
            tAllPrice = itemView.findViewById(R.id.tvPrice_item_ticket_order_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
