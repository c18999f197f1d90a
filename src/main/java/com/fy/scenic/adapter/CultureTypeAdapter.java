/*
 * Shows a single-choice list of store labels in a RecyclerView, each row with a name and a check
 * icon. The checked icon goes only on the row whose position equals selectedPosition. Tapping a
 * row only reports it to the OnItemClickListener, so the caller must call setSelectedPosition to
 * move the check. A null or empty list shows one placeholder row from the empty layout instead.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CultureTypeBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.util.List;

public class CultureTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CultureTypeBean> mList;
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 matches no row, so nothing is checked until setSelectedPosition is called.
     */
    private int selectedPosition=-1;//定义变量用于判断选中的位置

    public CultureTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CultureTypeBean> mList) {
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

    /**
     * Appends into the list given to setData, which must be non-null, and leaves the selection
     * index unchanged.
     */
    public void update(List<CultureTypeBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_culture_type_apply_show, parent, false);
            viewHolder = new MyHolder(view);
        } else if (viewType == NULL_ITEM) {
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            viewHolder = new MyNullHolder(view);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvTitle.setText(mList.get(position).getStoreLableName());

            // Both branches set the icon, so a recycled row drops a stale check mark.
            if (selectedPosition == position) {
                ((MyHolder) holder).imgCheck.setImageResource(R.mipmap.ic_check_ed);
            } else {
                ((MyHolder) holder).imgCheck.setImageResource(R.mipmap.ic_check_un);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Uses the position at tap time, not the position captured at bind, in
                        // case rows moved since binding.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(((MyHolder) holder).itemView, position);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }


    @Override
    public int getItemCount() {
        // An empty list counts as 1 for the placeholder, and a selectedPosition of 0 never checks
        // it because the placeholder is not a MyHolder.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Redraws every row so the old checked row clears and the new one shows ic_check_ed. For
     * example, setSelectedPosition(2) checks the third row and -1 clears all rows.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imgCheck;


        public MyHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle_culture_type_apply_show_item);
            imgCheck = itemView.findViewById(R.id.imgCheck_culture_type_apply_show_item);

        }

    }
}
