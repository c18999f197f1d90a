/*
 * Lists product entries in a RecyclerView, showing the title, quantity, sold count, price and
 * image of each CultureProShowBean. A null or empty list shows a single placeholder row from the
 * empty layout instead, so getItemCount and getItemViewType must agree by returning 1 and
 * NULL_ITEM together. setData replaces the list and update appends to it. Taps on the apply text,
 * not the whole row, are reported to the shared OnItemClickListener.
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
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.MyGlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CultureProAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CultureProShowBean> mList;
    /**
     * These are the view type codes, MY_ITEM for real rows and NULL_ITEM for the placeholder, and
     * onCreateViewHolder picks the layout from them.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;
    private OnItemClickListener onItemClickListener;

    public CultureProAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object, so later update calls add into that same list; passing null
     * switches to the placeholder row.
     */
    public void setData(List<CultureProShowBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether there is data, not on position, because the rows are
        // either all real or the single placeholder.
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        } else {
            return NULL_ITEM;
        }
    }

    /**
     * setData must have supplied a non-null list first, because the new items are appended into
     * it.
     */
    public void update(List<CultureProShowBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two above, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_culture_pro_show, parent, false);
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
            // The project's image helper is given the launcher icon resource together with the
            // bean's image value for this row's picture.
            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_launcher, mList.get(position).getImage(), ((MyHolder) holder).imgPro);
            ((MyHolder) holder).tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes tvApply as the view and reads the position at tap time with
                    // getLayoutPosition, so the position stays right if rows shifted after
                    // binding.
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
        // Example: an empty list gives 1 (the placeholder), and a list of 3 gives 3.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);

        }

    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvNum;
        TextView tvSale;
        TextView tvApply;
        TextView tvPrice;
        RoundedImageView imgPro;

        public MyHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle_item_culture_pro_show);
            tvSale = itemView.findViewById(R.id.tvSale_item_culture_pro_show);
            tvNum = itemView.findViewById(R.id.tvNum_item_culture_pro_show);
            tvPrice = itemView.findViewById(R.id.tvPrice_item_culture_pro_show);
            tvApply = itemView.findViewById(R.id.tvApply_item_culture_pro_show);
            imgPro = itemView.findViewById(R.id.imgPro_item_culture_pro_show);

        }

    }
}
