/*
 * Lists a store's verifiers, each with an avatar, name, phone number and delete button, or one
 * placeholder row when there are none. initData sets the list, update appends to it, and
 * deleteItem removes one entry and redraws. Two separate listeners exist: RvItemClick for taps on
 * a row and OnItemDelClick for taps on the delete text. Both get the row's layout position at tap
 * time.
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
import com.fy.scenic.bean.MyCheckerBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 我的店铺核验员列表适配器
 */
public class MyCheckShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyCheckerBean> list;

    public MyCheckShowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list by reference; update and deleteItem later change this same list.
     */
    public void initData(List<MyCheckerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list set by initData; a null field makes addAll throw.
     */
    public void update(List<MyCheckerBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;


    @Override
    public int getItemViewType(int position) {

        // The whole list decides the type, so a list with entries gives only NORMAL_ITEM rows.
        if (list != null && list.size() > 0) {

            return NORMAL_ITEM;
        }

        return NULL_ITEM;
    }

    public void setOnItemClickListener(RvItemClick onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private RvItemClick onItemClickListener;

    /**
     * Optional; a null callback makes delete taps do nothing.
     */
    public void setOnItemDelClick(OnItemDelClick onItemDelClick) {
        this.onItemDelClick = onItemDelClick;
    }

    private OnItemDelClick onItemDelClick;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        if (NORMAL_ITEM == viewType) {
            View view = inflater.inflate(R.layout.item_my_store_checker_show, parent, false);

            holder = new MyHolder(view);
        } else if (NULL_ITEM == viewType) {

            View view = inflater.inflate(R.layout.layout_empty_checker, parent, false);
            holder = new MyNullHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyHolder) {
            // Loads the verifier's avatar into the RoundedImageView through Glide.
            Glide.with(context).load(list.get(position).getHeadImgurl()).into(((MyHolder) holder).imageView);

            ((MyHolder) holder).mName.setText("" + list.get(position).getUserName());
            ((MyHolder) holder).mPhone.setText("手机号码：" + list.get(position).getUserPhone());

            ((MyHolder) holder).mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete view has its own click listener, so as a clickable child it takes
                    // the tap and the row's click listener does not run for it.
                    if (onItemDelClick != null) {
                        int pos = holder.getLayoutPosition();
                        onItemDelClick.onItemDel(((MyHolder) holder).mDel, pos);
                    }
                }
            });


            ((MyHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        // The row click hands the listener the delete view as v, not itemView.
                        onItemClickListener.onItemClick(((MyHolder) holder).mDel, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }

    }

    @Override
    public int getItemCount() {
        // Returns 1 when the list is null or empty, so the placeholder row shows.
        return list == null || list.size() <= 0 ? 1 : list.size();
    }

    /**
     * Does nothing if the list is null or empty. Otherwise it removes the entry at index; an index
     * outside 0..size-1 throws IndexOutOfBoundsException. For example, deleting index 0 from a
     * one-entry list leaves it empty, getItemCount returns 1, and the full refresh shows the
     * placeholder.
     */
    public void deleteItem(int index) {
        if (list == null || list.isEmpty()) {
            return;
        }
        list.remove(index);//删除数据源,移除集合中当前下标的数据
        //刷新列表
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        RoundedImageView imageView;
        TextView mName;
        TextView mPhone;
        TextView mDel;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_checker_myStore_Show);

            mName = itemView.findViewById(R.id.tvName_checker_myStore_Show);

            mPhone = itemView.findViewById(R.id.tvPhone_checker_myStore_Show);
            mDel = itemView.findViewById(R.id.tvDel_checker_myStore_Show);
        }
    }

    /**
     * Wraps the layout_empty_checker view; no data is bound.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);


        }
    }

    /**
     * Called when a verifier row is tapped, with the delete view and the row position.
     */
    public interface RvItemClick {
        void onItemClick(View v, int position);
    }

    /**
     * Called when a row's delete text is tapped, with that view and the row position.
     */
    public interface OnItemDelClick {
        void onItemDel(View v, int position);
    }
}
