/*
 * Shows store videos as wide cover images, with one empty-state row when the list is null or
 * empty. getItemViewType and getItemCount share the same emptiness test, so in that case the
 * placeholder is the only row. Cover size is set on every bind from the screen width. Taps and
 * long taps on a row go to the nested OnItemClickListener with the holder's current layout
 * position.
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
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.bean.StoreVideoBean;
import com.fy.scenic.utils.DensityUtil;
import com.fy.scenic.utils.ScreenUtils;

import java.util.List;

public class StoreVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    private Context context;
    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;
    private List<StoreVideoBean> mList;
    private int MODEL_TYPE;

    public StoreVideoAdapter(Context context, List<StoreVideoBean> list, int modelType) {
        this.context = context;
        this.mList = list;
        MODEL_TYPE = modelType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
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
            View view = inflater.inflate(R.layout.item_scenic_video_show, parent, false);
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
        if (mList.size() > 0) notifyItemRemoved(position); else notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            ViewGroup.LayoutParams layoutParams = myHolder.imgShow.getLayoutParams();
            // Example: on a 1080 px wide screen where 20dp converts to 60 px, the width is 1020
            // and the height is (int) (1020 * 0.46) = 469.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(MyApplication.getContext(), 20);
            layoutParams.height = (int) (layoutParams.width * 0.46);
            myHolder.imgShow.setLayoutParams(layoutParams);

            // Loads the cover picture through Glide, tied to the adapter's context.
            Glide.with(context).load(mList.get(position).getVideoFrontImage()).into(myHolder.imgShow);

            // Listens on the whole row and reads the position at click time, so the index follows
            // the row if rows shift.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, pos);
                    }
                    // Returning true consumes the long press, so no click follows it.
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
            // One placeholder row when there are no videos.
            return 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgShow;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = itemView.findViewById(R.id.img_scenic_video_show_item);
        }
    }

    /**
     * Empty-state holder; onBindViewHolder leaves it as inflated.
     */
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
