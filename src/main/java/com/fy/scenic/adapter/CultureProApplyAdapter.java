/*
 * Lists products with their application review state in a RecyclerView. A null or empty list
 * yields one row from the empty layout. Each real row shows the title, quantity, sold count, price
 * and image, and its apply text is a label chosen from the bean's apply status code. setData
 * replaces the list and update appends to it. This adapter sets no click handling.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CultureProShowBean;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.MyGlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CultureProApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CultureProShowBean> mList;
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    public CultureProApplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list as it is. update later appends into it, so setData must run with a
     * non-null list before update.
     */
    public void setData(List<CultureProShowBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This and getItemCount use the same empty check, so the single placeholder row always
        // gets NULL_ITEM.
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        } else {
            return NULL_ITEM;
        }
    }

    public void update(List<CultureProShowBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null only for an unknown view type, which getItemViewType never produces.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_culture_pro_apply_show, parent, false);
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
            ((MyHolder) holder).tvTitle.setText(mList.get(position).getTitle());
            ((MyHolder) holder).tvNum.setText(mList.get(position).getNum() + "");
            ((MyHolder) holder).tvSale.setText(mList.get(position).getSaledNum() + "");
            ((MyHolder) holder).tvPrice.setText("￥" + DoubleFormatInt.formatDouble(mList.get(position).getPrice()));

            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_launcher, mList.get(position).getImage(), ((MyHolder) holder).imgPro);

            // Status codes map to labels: 1 is head backend review in progress, 2 head backend
            // review failed, 3 cloud platform review in progress, 4 cloud platform review failed
            // and 5 cloud platform review passed. Any other code is shown raw after a prefix, so
            // status "7" displays as "状态--7". Every branch sets the text, so a recycled row never
            // keeps an old label.
            if (mList.get(position).getApplyStatus().equals("1")) {
                ((MyHolder) holder).tvApply.setText("总后台审核中");
            } else if (mList.get(position).getApplyStatus().equals("2")) {
                ((MyHolder) holder).tvApply.setText("总后台审核失败");
            } else if (mList.get(position).getApplyStatus().equals("3")) {
                ((MyHolder) holder).tvApply.setText("云平台审核中");
            } else if (mList.get(position).getApplyStatus().equals("4")) {
                ((MyHolder) holder).tvApply.setText("云平台审核失败");
            } else if (mList.get(position).getApplyStatus().equals("5")) {
                ((MyHolder) holder).tvApply.setText("云平台审核成功");
            } else {
                ((MyHolder) holder).tvApply.setText("状态--" + mList.get(position).getApplyStatus());
            }

        } else if (holder instanceof MyNullHolder) {

        }
    }


    @Override
    public int getItemCount() {
        // Example: a null or empty list gives 1 placeholder row, and 5 beans give 5 rows.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);

        }

    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSale;
        TextView tvNum;
        TextView tvPrice;
        TextView tvApply;
        RoundedImageView imgPro;


        /**
         * Looks up the row views once per holder so that each bind reuses them.
         */
        public MyHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle_item_culture_pro_apply_show);
            tvSale = itemView.findViewById(R.id.tvSale_item_culture_pro_apply_show);
            tvNum = itemView.findViewById(R.id.tvNum_item_culture_pro_apply_show);
            tvPrice = itemView.findViewById(R.id.tvPrice_item_culture_pro_apply_show);
            tvApply = itemView.findViewById(R.id.tvApply_item_culture_pro_apply_show);
            imgPro = itemView.findViewById(R.id.imgPro_item_culture_pro_apply_show);
        }

    }
}
