/*
 * Shows notices, each with a title and content, in a RecyclerView, or a single empty-state row
 * when there is nothing to show. The caller builds the adapter with a Context, then supplies rows
 * through setData, which replaces the list, or update, which appends to it; both redraw every row.
 * getItemCount and getItemViewType agree on the empty case: a null or empty list gives one
 * NULL_ITEM row, otherwise there is one MY_ITEM row per notice. Taps on a row go to the
 * OnItemClickListener the caller set, if any.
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
import com.fy.scenic.bean.ScenicNoticeBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.util.List;

public class AfficheShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * notice layout or the empty layout.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    private List<ScenicNoticeBean> mList;

    /**
     * Keeps the caller's list itself rather than a copy, so a later update call adds entries to
     * that same list.
     */
    public void setData(List<ScenicNoticeBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public AfficheShowAdapter(Context context) {
        this.context = context;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvContent;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle_item_affiche_show);
            tvContent = itemView.findViewById(R.id.tvContent_item_affiche_show);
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
     * Adds entries directly to the list held from setData, so setData must first have supplied a
     * non-null, modifiable list.
     */
    public void update(List<ScenicNoticeBean> list) {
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
            View view = inflater.inflate(R.layout.item_affiche_show, parent, false);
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
            ((MyHolder) holder).tvContent.setText(mList.get(position).getContent());

            // The listener is replaced on every bind. The index is read from the holder at tap
            // time, not taken from the bind argument, so a row that has shifted or been recycled
            // reports where it sits now.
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
        // Three notices give 3 rows; a null or empty list gives 1, so the placeholder row appears.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }
}
