/*
 * Shows material groups as rows, each with a name and its first image loaded through Glide. The
 * list passed to the constructor is shared and changed in place: addAlbum puts a group at the top,
 * and update appends. Taps and long presses report the row's layout position to an optional
 * listener. The listener receives the image view, not the whole row.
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

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.MaterialGroupBean;

import java.util.List;

/**
 * 素材分组
 */
public class MaterialGroupAdapter extends RecyclerView.Adapter<MaterialGroupAdapter.MyHolder> {

    private Context context;
    private List<MaterialGroupBean> list;

    public MaterialGroupAdapter(Context context, List<MaterialGroupBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Inserting at index 0 moves every existing entry down one place; for example, the old first
     * group moves from position 0 to 1. notifyItemInserted(0) tells the RecyclerView about that
     * single insertion.
     */
    public void addAlbum(MaterialGroupBean group) {
        list.add(0, group);
        notifyItemInserted(0);
    }

    /**
     * Adds the new groups after the current ones, then rebinds every row.
     */
    public void update(List<MaterialGroupBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only notifies the RecyclerView and leaves the list unchanged. The entry at position must
     * already be gone from the same list object, so the row count matches the notification.
     */
    public void deleteItem(int position) {

        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_material_group_show, parent, false);
        return new MyHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        holder.tName.setText(list.get(position).getName());
        // Glide.with(context) ties the image request to that context's lifecycle. The loaded
        // picture replaces whatever image the recycled view showed before.
        Glide.with(context).load(list.get(position).getFirstImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    // The image view is passed as v, not itemView, to both click callbacks.
                    onItemClickListener.onItemClick(holder.imageView, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.imageView, pos);
                }
                // Consuming the long press keeps the click listener from firing as well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tName;
        ImageView imageView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tName_material_group);
            imageView = itemView.findViewById(R.id.gImg_material_group);
        }
    }


    /**
     * recycle item 点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

    }
}
