/*
 * Shows album pictures as images sized to about half the screen width at a 16:9 ratio, with a
 * single empty-state row when the list is null or empty. getItemViewType and getItemCount share
 * that emptiness test. deleteItem relies on it to turn the last deleted picture into the
 * placeholder. Taps and long taps on a picture go to the nested OnItemClickListener with the
 * holder's current position.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.StoreAlbumBean;
import com.fy.scenic.utils.DensityUtil;
import com.fy.scenic.utils.ScreenUtils;

import java.util.List;

public class StoreAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;
    private Context context;
    private List<StoreAlbumBean> mList;
    private int MODEL_TYPE;

    public StoreAlbumAdapter(Context context, List<StoreAlbumBean> list, int type) {
        this.context = context;
        this.mList = list;
        MODEL_TYPE = type;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            return ITEM_NORMAL;
        } else {
            return ITEM_NULL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (ITEM_NORMAL == viewType) {
            View view = inflater.inflate(R.layout.item_scenic_album_show, parent, false);
            holder = new MyHolder(view);
        } else if (viewType == ITEM_NULL) {
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(view);
        }
        return holder;
    }

    /**
     * 删除
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, so callers must pass a
        // real picture index.
        mList.remove(position);
        // Once the list is empty the count stays 1, so the row cannot be reported as removed;
        // marking it changed makes it rebind as ITEM_NULL. Example: with one picture,
        // deleteItem(0) leaves size 0, getItemCount returns 1, and row 0 becomes the placeholder.
        if (mList.size() > 0) notifyItemRemoved(position); else notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            ViewGroup.LayoutParams layoutParams = myHolder.imgShow.getLayoutParams();
            // Example: on a 1080 px wide screen where 20dp converts to 60 px, the width is 540 -
            // 60 = 480 and the height is 480 * 9 / 16 = 270.
            layoutParams.width = ScreenUtils.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 20);
            layoutParams.height = layoutParams.width * 9 / 16;
            myHolder.imgShow.setLayoutParams(layoutParams);

            Glide.with(context).load(mList.get(position).getPictureUrl()).into(myHolder.imgShow);
            // Position is read at click time, so it matches the row even after earlier deletions
            // have shifted it.
            myHolder.imgShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(((MyHolder) holder).imgShow, pos);
                    }
                }
            });

            myHolder.imgShow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(((MyHolder) holder).imgShow, pos);
                    }
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            // One placeholder row when there are no pictures.
            return 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgShow;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = itemView.findViewById(R.id.img_scenic_album_show_item);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
