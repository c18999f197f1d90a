/*
 * Shows system messages with a title, body, creation date and unread marker, or a single empty
 * placeholder row when there are none. mList stays null until setData is called. getItemCount and
 * getItemViewType both check for a null or empty list, so the placeholder appears in either case.
 * Tapping a message row sends its current layout position to a shared OnItemClickListener type.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.List;

//系统消息
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MessageBean> mList;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference; update only works after this call has stored a mutable,
     * non-null list.
     */
    public void setData(List<MessageBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();

    }

    /**
     * MY_ITEM marks real message rows and NULL_ITEM marks the placeholder. onCreateViewHolder
     * switches on these values.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;


    @Override
    public int getItemViewType(int position) {

        // The type depends on whether the whole list has entries, not on position. Every row is
        // MY_ITEM when there are messages; otherwise the single row is NULL_ITEM.
        if (mList != null && mList.size() > 0) {

            return MY_ITEM;
        }

        return NULL_ITEM;
    }

    /**
     * addAll on a null mList throws, so setData must come first.
     */
    public void update(List<MessageBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(com.fy.scenic.inner.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private com.fy.scenic.inner.OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_all_message_show, parent, false);
            holder = new MyHolder(view);
        } else if (viewType == NULL_ITEM) {

            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(view);
        }
        return holder;
    }

    /**
     * Signals one removed row without touching mList, so the caller must already have removed that
     * entry from the same list.
     */
    public void deleteItem(int position) {

        notifyItemRemoved(position);
    }

    /**
     * Rebinds every row so each unread marker is read again from the beans' isRead values.
     */
    public void allRead() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            myHolder.tvTitle.setText("" + mList.get(position).getTitle());
            myHolder.tvContent.setText("" + mList.get(position).getBody());

            // The pattern gives a four-digit year, then a two-digit month and day, separated by
            // hyphens.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            myHolder.tvTime.setText("" + simpleDateFormat.format(mList.get(position).getCreateTime()));

            // An isRead value of 2 shows the unread marker. Values of 1 or anything else hide it.
            // INVISIBLE keeps the marker's space, so the row layout does not shift.
            if (mList.get(position).getIsRead() == 1) {
                myHolder.imgRead.setVisibility(View.INVISIBLE);

            } else if (mList.get(position).getIsRead() == 2) {
                myHolder.imgRead.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgRead.setVisibility(View.INVISIBLE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reads the position at tap time so it stays correct after rows change.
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
        // For example, 0 messages or a null list gives 1 placeholder row, and 3 messages give 3
        // rows.
        return mList == null || mList.size() <= 0 ? 1 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvContent, tvTime;
        ImageView imgRead;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle_item_all_message_show);

            tvContent = itemView.findViewById(R.id.tvContent_item_all_message_show);
            tvTime = itemView.findViewById(R.id.tvTime_item_all_message_show);
            imgRead = itemView.findViewById(R.id.imgRead_item_all_message_show);

        }
    }

    /**
     * Holds the inflated empty layout; nothing is bound to it.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);


        }
    }

}
