/*
 * Feeds a RecyclerView with check-ticket orders, one row per CheckTicketOrderBean showing ticket
 * name, order number and store image, or a single empty-state row when the list is null or empty.
 * The caller supplies data through setData, which replaces the list, or update, which appends to
 * it, and both redraw every row. getItemViewType and getItemCount apply the same empty test, so
 * the placeholder type and a count of one always go together. Row taps are forwarded to the
 * registered OnItemClick with the row's position at the moment of the tap.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.CheckTicketOrderBean;
import com.fy.scenic.inner.OnItemClick;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CheckTicketOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;
    private OnItemClick onItemClickListener;
    private List<CheckTicketOrderBean> mList;

    public CheckTicketOrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CheckTicketOrderBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    // A single empty placeholder item is shown when there is no data
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the choice depends only on whether the list
        // has entries.
        return mList != null && mList.size() > 0 ? MY_ITEM : NULL_ITEM;
    }

    public void update(List<CheckTicketOrderBean> list) {
        // Appends to the list already held, so setData must have supplied one first.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only MY_ITEM or NULL_ITEM, so one of the branches below always
        // assigns the holder.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v;
        if (viewType == MY_ITEM) {
            v = layoutInflater.inflate(R.layout.item_check_ticket_order_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == NULL_ITEM) {
            v = layoutInflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvTitle.setText(mList.get(position).getTicketName());
            ((MyHolder) holder).tvOrderNo.setText("订单编号：" + mList.get(position).getOrderNo());
            // Glide loads the store image into the rounded view using this adapter's context.
            Glide.with(context).load(mList.get(position).getStoreImage()).into(((MyHolder) holder).imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Position is read when the row is tapped rather than captured at bind
                        // time, so it stays correct if rows shift without a rebind.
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
        // Returns the real size, or 1 for the placeholder row; for example, an empty list gives a
        // count of 1 and type NULL_ITEM at position 0.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvOrderNo;
        RoundedImageView imageView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle_item_check_ticket_order_show);
            tvOrderNo = itemView.findViewById(R.id.tvOrderNo_item_check_ticket_order_show);
            imageView = itemView.findViewById(R.id.imgShow_item_check_ticket_order_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
