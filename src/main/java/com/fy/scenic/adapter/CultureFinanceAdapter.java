/*
 * Lists culture finance records in a RecyclerView, one row per CultureFinanceBean showing title,
 * payment and order number, or a single empty-state row when the list is null or empty. setData
 * replaces the list and update appends to it, each redrawing every row. Row taps are passed to the
 * OnItemClickListener with the row's current position.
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
import com.fy.scenic.bean.CultureFinanceBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.util.List;

public class CultureFinanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Type codes: getItemViewType picks MY_ITEM for every row when the list has entries, and
     * NULL_ITEM otherwise.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;
    private OnItemClickListener onItemClickListener;
    private List<CultureFinanceBean> mList;

    public CultureFinanceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CultureFinanceBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void update(List<CultureFinanceBean> list) {
        // Appends to the list held from setData, so setData must run first.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    // A single empty placeholder item is shown when there is no data
    @Override
    public int getItemViewType(int position) {
        return mList != null && mList.size() > 0 ? MY_ITEM : NULL_ITEM;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v;
        if (viewType == MY_ITEM) {
            v = layoutInflater.inflate(R.layout.item_culture_finance_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == NULL_ITEM) {
            v = layoutInflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only MyHolder rows are bound; the placeholder row needs no data.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvName.setText(""+mList.get(position).getTitle());
            ((MyHolder) holder).tvPrice.setText("+" + mList.get(position).getPayment());
            ((MyHolder) holder).tvOrder.setText("订单号：" + mList.get(position).getOrderNo());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Read at click time, so the index stays current after rows shift.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder accounts for the count of 1 when there is no data.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvOrder, tvPrice;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName_item_culture_finance_show);
            tvOrder = itemView.findViewById(R.id.tvOrder_item_culture_finance_show);
            tvPrice = itemView.findViewById(R.id.tvPrice_item_culture_finance_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
