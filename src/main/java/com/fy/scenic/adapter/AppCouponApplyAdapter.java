/*
 * Lists coupons the user can apply for, one card per coupon, or a single empty-state row when the
 * list is null or empty. Each card shows the coupon name, a spend-threshold line, the discount and
 * threshold amounts passed through DoubleFormatInt.formatDouble, and the city where the coupon is
 * valid. setData replaces the list and update appends to it, and both redraw every row. deleteItem
 * only notifies RecyclerView of a removal already made in the list. On each card, only the apply
 * button reports clicks, through the caller's OnItemClickListener.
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
import com.fy.scenic.bean.AppCouponBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.DoubleFormatInt;

import java.util.List;

public class AppCouponApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder: a coupon card or the empty
     * layout.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    private List<AppCouponBean> mList;

    public void setData(List<AppCouponBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public AppCouponApplyAdapter(Context context) {
        this.context = context;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvApply, tvMoney, tvCity, tvExceed, tvDiscount;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle_item_app_coupon_apply_show);
            tvApply = itemView.findViewById(R.id.tvApply_item_app_coupon_apply_show);
            tvMoney = itemView.findViewById(R.id.tvMoney_item_app_coupon_apply_show);
            tvCity = itemView.findViewById(R.id.tvCity_item_app_coupon_apply_show);

            // Both views receive text in onBindViewHolder: tvExceed gets the threshold line and
            // tvDiscount the discount amount.
            tvExceed = itemView.findViewById(R.id.imgExceed_item_app_coupon_apply_show);
            tvDiscount = itemView.findViewById(R.id.imgDiscount_item_app_coupon_apply_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        }
        return NULL_ITEM;
    }

    /**
     * Adds entries straight to the list from setData, so that list must be non-null and
     * modifiable.
     */
    public void update(List<AppCouponBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_app_coupon_apply_show, parent, false);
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

    /**
     * Does not change mList itself. The caller removes the entry first, then passes its old
     * position. For example, removing one of three coupons leaves a size of 2, so the row is
     * animated out. Removing the only coupon leaves a size of 0, but getItemCount still reports 1,
     * so that position is marked as changed instead.
     */
    public void deleteItem(int position) {
        // The last removal leaves the placeholder row in its place.
        if (mList.size() > 0) notifyItemRemoved(position); else notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Each amount is formatted at bind time. The discount value fills both the threshold
        // sentence and tvDiscount, so the two always show the same figure.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvTitle.setText("" + mList.get(position).getName());
            ((MyHolder) holder).tvMoney.setText("使用门槛：满" + DoubleFormatInt.formatDouble(mList.get(position).getExceedMoney()) + "元减" + DoubleFormatInt.formatDouble(mList.get(position).getDiscountsMoney()) + "元");
            ((MyHolder) holder).tvDiscount.setText("" + DoubleFormatInt.formatDouble(mList.get(position).getDiscountsMoney()));
            ((MyHolder) holder).tvExceed.setText("满" + DoubleFormatInt.formatDouble(mList.get(position).getExceedMoney()) + "可用");
            // Type 1 is shown as a coupon valid in every city, and type 2 as one limited to the
            // city from getDirectionalCityName. Any other type shows "--".
            if (mList.get(position).getType() == 1) {
                ((MyHolder) holder).tvCity.setText("使用城市：通用券");
            } else if (mList.get(position).getType() == 2) {
                ((MyHolder) holder).tvCity.setText("使用城市：" + mList.get(position).getDirectionalCityName());
            } else {
                ((MyHolder) holder).tvCity.setText("--");
            }

            ((MyHolder) holder).tvApply.setOnClickListener(new View.OnClickListener() {
                // Only the apply button is clickable, not the whole card, and that button is the
                // view handed back. The index comes from getLayoutPosition when the tap happens,
                // not from the position captured at bind.
                @Override
                public void onClick(View v) {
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
        // Matches getItemViewType: a null or empty list still yields one row, the placeholder.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }
}
