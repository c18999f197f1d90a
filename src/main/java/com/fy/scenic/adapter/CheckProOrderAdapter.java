/*
 * Lists orders to check, each row showing a title, the order number and a picture that Glide loads
 * into a rounded image view. It shows one empty-state row when there are none. The caller supplies
 * rows through setData, which replaces the list, or update, which appends to it; both are followed
 * by a full redraw. Taps go to an OnItemClick listener, whose onItemClick receives the row view
 * and its layout position at tap time.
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
import com.fy.scenic.bean.CheckProOrderBean;
import com.fy.scenic.inner.OnItemClick;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CheckProOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes: an order row or the empty layout, matched between getItemViewType and
     * onCreateViewHolder.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    private List<CheckProOrderBean> mList;

    /**
     * Holds the caller's list itself, so update later appends into that same list.
     */
    public void setData(List<CheckProOrderBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public CheckProOrderAdapter(Context context) {
        this.context = context;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvOrderNo;
        RoundedImageView imageView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle_item_check_pro_order_show);
            tvOrderNo = itemView.findViewById(R.id.tvOrderNo_item_check_pro_order_show);
            imageView = itemView.findViewById(R.id.imgShow_item_check_pro_order_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes the single row the empty placeholder; otherwise every row is
        // an order row.
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        }
        return NULL_ITEM;
    }

    /**
     * Requires a non-null, modifiable list from setData, since entries are added to it directly.
     */
    public void update(List<CheckProOrderBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnItemClick onItemClickListener;

    public void setOnItemClickListener(OnItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_check_pro_order_show, parent, false);
            holder = new MyHolder(view);
            return holder;
        } else if (viewType == NULL_ITEM) {
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(view);
            return holder;
        } else {
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvTitle.setText(mList.get(position).getTitle());
            ((MyHolder) holder).tvOrderNo.setText("订单编号：" + mList.get(position).getOrderNo());
            // Glide ties the load to the given context's lifecycle and fetches the picture path
            // asynchronously. Loading into the view replaces any earlier request made on that
            // recycled view.
            Glide.with(context).load(mList.get(position).getPicPath()).into(((MyHolder) holder).imageView);

            // The listener is replaced on each bind, and the position is read when tapped so it
            // reflects where the row sits now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });

        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Two orders give 2 rows; null or empty gives 1, so the placeholder shows.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

}
