/*
 * Lists tickets in a RecyclerView, showing the name, stock, price and sale period of each
 * CultureTicketShowBean. A null or empty list is shown as one placeholder row from the empty
 * layout, with getItemCount returning 1 and getItemViewType returning NULL_ITEM. setData replaces
 * the list and update appends into it, and each redraws all rows. Taps on a row's apply text are
 * passed to the shared OnItemClickListener with the row's current position.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CultureTicketShowBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

public class CultureTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CultureTicketShowBean> mList;
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;
    private OnItemClickListener onItemClickListener;

    public CultureTicketAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, and update needs it to be non-null.
     */
    public void setData(List<CultureTicketShowBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        } else {
            return NULL_ITEM;
        }
    }

    public void update(List<CultureTicketShowBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null only for a view type other than MY_ITEM and NULL_ITEM, which this adapter
        // never reports.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_culture_ticket_show, parent, false);
            viewHolder = new MyHolder(view);
        } else if (viewType == NULL_ITEM) {
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            viewHolder = new MyNullHolder(view);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            // This format is built on each bind and prints the sale start and end dates as
            // yyyy-MM-dd, joined by " 至 ". Stock gets the 张 suffix, so 30 shows as "30张".
            // intValue() drops the price's fraction before formatting, so a price of 19.9 is
            // passed to formatDouble as 19.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            ((MyHolder) holder).tvTitle.setText(mList.get(position).getTicketName());
            ((MyHolder) holder).tvNum.setText(mList.get(position).getDaysStock() + "张");
            ((MyHolder) holder).tvPrice.setText("￥" + DoubleFormatInt.formatDouble(mList.get(position).getPrice().intValue()));
            ((MyHolder) holder).tvTime.setText(sdf.format(mList.get(position).getSaleStartDate()) + " 至 " + sdf.format(mList.get(position).getSaleEndDate()));

            ((MyHolder) holder).tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a listener is set. It reports tvApply as the view and
                    // reads getLayoutPosition at tap time, so the position matches where the row
                    // is now.
                    if (onItemClickListener != null) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(((MyHolder) holder).tvApply, position);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }


    @Override
    public int getItemCount() {
        // Example: an empty list still counts as 1 for the placeholder row.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);

        }

    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvNum;
        TextView tvApply;
        TextView tvPrice;

        /**
         * Finds the row views once per holder; this layout has no image view.
         */
        public MyHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle_item_culture_ticket_show);
            tvTime = itemView.findViewById(R.id.tvTime_item_culture_ticket_show);
            tvNum = itemView.findViewById(R.id.tvNum_item_culture_ticket_show);
            tvPrice = itemView.findViewById(R.id.tvPrice_item_culture_ticket_show);
            tvApply = itemView.findViewById(R.id.tvApply_item_culture_ticket_show);

        }

    }
}
