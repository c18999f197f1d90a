/*
 * Renders a horizontal row of text tabs from CouponApplyBean items and tracks one selected index.
 * A click only reports the tapped position to the registered listener. The adapter does not move
 * the highlight itself, so the listener must call setSelectedPosition for the selection to change.
 * Each bind styles its row by comparing its position with selectedPosition, so every change of
 * selection goes through a full refresh.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CouponApplyBean;

import java.util.List;

/**
 * 顶部分类标签（横向）：每项显示 getStoreLableName()，选中项文字变蓝加粗并显示下划线。
 * The first tab starts selected. setSelectedPosition moves the highlight and refreshes the list
 * itself.
 */
public class TopTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CouponApplyBean> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * This is an index into mList and is only ever compared with row positions. A value outside
     * the list's range leaves no tab highlighted rather than failing.
     */
    private int selectedPosition = 0;    // 选中的位置

    public TopTabAdapter(Context context, List<CouponApplyBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    /**
     * 设置选中的标签并刷新
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // notifyDataSetChanged rebinds every row, which both clears the old tab's style and
        // applies the new one. Refreshing only the new item would leave the previous tab
        // highlighted as well.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_top_tab_show, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates MyHolder, so this check always passes here.
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;
            myHolder.tvName.setText(mList.get(position).getStoreLableName());

            // Both branches set every style, because a recycled row keeps the last item's look.
            if (position == selectedPosition) {
                myHolder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color_2e85ff));
                myHolder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
                myHolder.viewLine.setVisibility(View.VISIBLE);
            } else {
                myHolder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack9));
                myHolder.tvName.setTypeface(Typeface.DEFAULT);
                myHolder.viewLine.setVisibility(View.INVISIBLE);
            }

            // The listener is read at click time, so one set after binding still works.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's index at click time rather than the
                    // position captured when the row was bound. It is NO_POSITION while the row is
                    // being removed or the data is being refreshed, and such clicks are ignored.
                    int pos = myHolder.getAdapterPosition();
                    if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(myHolder.itemView, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        View viewLine;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName_item_topTab_show);
            viewLine = itemView.findViewById(R.id.viewLine_item_topTab_show);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
