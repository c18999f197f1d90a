/*
 * Shows PictureMaterialBean images in RecyclerView rows, with each image view resized to a square
 * about half the screen wide and loaded from the record's URL with Glide. Taps and long presses on
 * the image both go to one OnItemClickListener, which has a method for each. Each gesture carries
 * the row's position at the moment it happens. As in the sibling adapters, a null or empty list
 * produces a single placeholder row from the empty album layout, and update appends to the
 * caller's shared list before redrawing everything.
 */
package com.fy.scenic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.PictureMaterialBean;
import com.fy.scenic.utils.DensityUtil;

import java.util.List;

public class PictureMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;
    private Context context;
    private List<PictureMaterialBean> list;

    public PictureMaterialAdapter(Context context, List<PictureMaterialBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && list.size() > 0) {
            return NORMAL_ITEM;
        } else {
            return NULL_ITEM;
        }
    }

    /**
     * A full refresh is needed because the count can go from the single placeholder row to many
     * rows, changing the view type at position 0.
     */
    public void update(List<PictureMaterialBean> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Only a notification; the element must already be gone from the shared list for the counts to
     * agree.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * One listener receives both gestures, so an implementer must supply both methods.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (NORMAL_ITEM == viewType) {
            View itemView = layoutInflater.inflate(R.layout.item_picture_material_show, parent, false);
            holder = new PictureMaterialAdapter.MyHolder(itemView);
        } else if (NULL_ITEM == viewType) {
            View itemView = layoutInflater.inflate(R.layout.empty_album_show, parent, false);
            holder = new PictureMaterialAdapter.MyNullHolder(itemView);
        }

        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyHolder){
            //获取当前设备的屏幕宽度
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Pixel width of the default display, read again on every bind.
            int screenWidth = outMetrics.widthPixels;
            ViewGroup.LayoutParams params = ((MyHolder) holder).imageView.getLayoutParams();
            // Half the screen minus the pixel value DensityUtil returns for 5 dp; with a 1080 px
            // screen and a result of 15 that is 540 - 15 = 525 px. Integer division drops the odd
            // pixel, so a 1081 px width also gives 540.
            params.width = (screenWidth/2)-DensityUtil.dip2px(context,5);
            // Height is set equal to the width, making each cell square.
            params.height = (screenWidth/2)-DensityUtil.dip2px(context,5);

            //设置图片控件大小
            ((MyHolder) holder).imageView.setLayoutParams(params);
            // Glide binds the request to the view, so on a recycled row this load replaces the
            // image the previous record started.
            Glide.with(context).load(list.get(position).getUrl())
                    .into(((MyHolder) holder).imageView);
            ((MyHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener ignores the tap; otherwise the layout position at tap time
                    // is forwarded with the image view.
                    if (onItemClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(((MyHolder) holder).imageView, pos);
                    }
                }
            });

            ((MyHolder) holder).imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(((MyHolder) holder).imageView, pos);
                    }
                    // Returning true marks the long press as consumed, even with no listener, so
                    // the ordinary click listener does not also fire for the same touch.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // For example, an empty list reports 1 for the placeholder, while 6 pictures report 6.
        return (list != null && list.size() > 0) ? list.size() : 1;
    }

    /**
     * Holds the single image view looked up once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_img_picMaterial_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
