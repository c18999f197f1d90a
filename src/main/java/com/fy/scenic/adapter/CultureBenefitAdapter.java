/*
 * Shows cultural benefit applications in a RecyclerView. Each CultureShowBean's region code
 * becomes a title, and its apply-status code becomes a slanted tag, a tag colour and a progress
 * line. When the list is null or empty, a single empty-state row is shown instead. setData
 * replaces the list and update appends to it; both redraw all rows. Row taps go to the registered
 * OnItemClickListener with the position read at click time.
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
import com.fy.scenic.bean.CultureShowBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.haozhang.lib.SlantedTextView;

import java.util.List;

public class CultureBenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes: getItemViewType returns one of them and onCreateViewHolder inflates the
     * matching layout.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;
    private OnItemClickListener onItemClickListener;
    private List<CultureShowBean> mList;

    public CultureBenefitAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CultureShowBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    // A single empty placeholder item is shown when there is no data
    @Override
    public int getItemViewType(int position) {
        return mList != null && mList.size() > 0 ? MY_ITEM : NULL_ITEM;
    }

    public void update(List<CultureShowBean> list) {
        // Appends in place to the list given to setData, which must have been called first.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Exactly one branch below matches, since getItemViewType returns only MY_ITEM or
        // NULL_ITEM.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v;
        if (viewType == MY_ITEM) {
            v = layoutInflater.inflate(R.layout.item_culture_benefit_show, parent, false);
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
            // The region code is compared as a string: "1", "2" and "3" pick three fixed titles,
            // and any other value falls back to a generic title.
            if (mList.get(position).getRegionType().equals("1")) {
                ((MyHolder) holder).tvTitle.setText("区级惠民季");
            } else if (mList.get(position).getRegionType().equals("2")) {
                ((MyHolder) holder).tvTitle.setText("市级惠民季");
            } else if (mList.get(position).getRegionType().equals("3")) {
                ((MyHolder) holder).tvTitle.setText("省级惠民季");
            } else {
                ((MyHolder) holder).tvTitle.setText("惠民季");
            }
            ((MyHolder) holder).tvDesc.setText(mList.get(position).getStoreLabelName());
            // Apply statuses "0" to "5" each set the tag colour, tag text and progress text
            // together, and every branch sets all three, so a recycled row never keeps an earlier
            // status. Codes 1 and 3 share the same tag text and colour and differ only in the
            // progress line, as do codes 2 and 4. Any other code, such as "7", shows a fixed
            // prefix followed by the raw code and an empty progress line.
            if (mList.get(position).getApplyStatus().equals("0")) {
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.color_649fff));
                ((MyHolder) holder).tvTag.setText("未申请");
                ((MyHolder) holder).tvProcess.setText("");
            } else if (mList.get(position).getApplyStatus().equals("1")) {
                ((MyHolder) holder).tvTag.setText("审核中");
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.color_fcce54));
                ((MyHolder) holder).tvProcess.setText("总后台审核中");
            } else if (mList.get(position).getApplyStatus().equals("2")) {
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.colorB1));
                ((MyHolder) holder).tvTag.setText("未通过");
                ((MyHolder) holder).tvProcess.setText("总后台审核失败");
            } else if (mList.get(position).getApplyStatus().equals("3")) {
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.color_fcce54));
                ((MyHolder) holder).tvTag.setText("审核中");
                ((MyHolder) holder).tvProcess.setText("云平台审核中");
            } else if (mList.get(position).getApplyStatus().equals("4")) {
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.colorB1));
                ((MyHolder) holder).tvTag.setText("未通过");
                ((MyHolder) holder).tvProcess.setText("云平台审核失败");
            } else if (mList.get(position).getApplyStatus().equals("5")) {
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.colorT1));
                ((MyHolder) holder).tvTag.setText("已通过");
                ((MyHolder) holder).tvProcess.setText("云平台审核成功");
            } else {
                ((MyHolder) holder).tvTag.setSlantedBackgroundColor(ContextCompat.getColor(context, R.color.color_649fff));
                ((MyHolder) holder).tvTag.setText("状态" + mList.get(position).getApplyStatus());
                ((MyHolder) holder).tvProcess.setText("");
            }
            // Position is read when the row is tapped, so a row that moved since binding still
            // reports its current index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(((MyHolder) holder).itemView, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, or 1 so that the placeholder row appears for a null or empty
        // list.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDesc;
        /**
         * A slanted label view whose colour is set through setSlantedBackgroundColor rather than a
         * normal background.
         */
        SlantedTextView tvTag;
        /**
         * Holds the progress text; it is bound to the view whose id names it as status.
         */
        TextView tvProcess;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle_item_culture_benefit_show);
            tvDesc = itemView.findViewById(R.id.tvDesc_item_culture_benefit_show);
            tvTag = itemView.findViewById(R.id.tvTag_item_culture_benefit_show);
            tvProcess = itemView.findViewById(R.id.tvStatus_item_culture_benefit_show);
        }
    }

    /**
     * Placeholder holder with no views to bind; onBindViewHolder leaves it as inflated.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
