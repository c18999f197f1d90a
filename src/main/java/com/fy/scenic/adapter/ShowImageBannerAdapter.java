/*
 * Shows picked pictures followed by an "add" slot, with at most MAX_NUMBER pictures. getItemCount
 * adds one extra row while there are fewer than nine pictures. onBindViewHolder treats the
 * position equal to the list size as that add slot and shows the add icon with the delete icon
 * hidden. Taps on a picture go to OnPickerListener with the layout position, so a tap on the add
 * slot reports the list size. Taps on a delete icon go to OnDelPicListener, after which the caller
 * can remove the picture with delImage.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.OtherPicBean;

import java.util.ArrayList;
import java.util.List;

public class ShowImageBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Cap on pictures: with 9 pictures the add slot disappears and 9 rows are shown.
     */
    public static final int MAX_NUMBER = 9;

    private List<OtherPicBean> mImageUrlList = new ArrayList<>();
    private Context mContext;
    private OnPickerListener mOnPickerListener;
    private OnDelPicListener onDelPicListener;

    public ShowImageBannerAdapter(Context context, List<OtherPicBean> list) {
        mContext = context;
        mImageUrlList = list;
    }

    public void setImageUrlList(List<OtherPicBean> imageUrlList){
        mImageUrlList = imageUrlList;
        notifyDataSetChanged();
    }

    /**
     * Removing one of 9 pictures leaves 8, so the add slot comes back at index 8. The insert
     * notice keeps the row count at 9, matching getItemCount's 8 + 1; below the cap, the removal
     * alone lowers the count by one.
     */
    public void delImage(int position) {
        mImageUrlList.remove(position);
        notifyItemRemoved(position);
        if (mImageUrlList.size() == MAX_NUMBER - 1) notifyItemInserted(MAX_NUMBER - 1);
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }

    public void setOnDelPicListener(OnDelPicListener onDelPicListener) {
        this.onDelPicListener = onDelPicListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // A position equal to the size is the trailing add slot, and an empty list has only
            // that slot (count 1).
            if (mImageUrlList.size() != 0 && mImageUrlList.size() != position) {
                ((ViewHolder) holder).mImageViewDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mImageUrlList.get(position).getPictureUrl()).into( ((ViewHolder) holder).mImageView);
            } else {
                // Trailing "add picture" slot
                ((ViewHolder) holder).mImageViewDel.setVisibility(View.GONE);
                ((ViewHolder) holder).mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_pro_release_add));
            }

            ((ViewHolder) holder).mImageViewDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelPicListener != null){
                        // Reads the holder's position at tap time, so the reported index stays
                        // correct after earlier pictures are removed.
                        int position = ((ViewHolder) holder).getLayoutPosition();
                        onDelPicListener.onDelPic(((ViewHolder) holder).mImageViewDel,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 pictures give 5 rows and 9 pictures give 9.
        if (mImageUrlList.size() < MAX_NUMBER) {
            return mImageUrlList.size() + 1;
        } else {
            return mImageUrlList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageViewDel;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageViewDel = itemView.findViewById(R.id.iv_del);
            mImageView = itemView.findViewById(R.id.iv_pic);

            // The delete icon's listener set here is replaced by the one in onBindViewHolder, and
            // onClick acts only on the picture view.
            mImageViewDel.setOnClickListener(this);
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every picture tap, including one on the add slot, reports the holder's layout
            // position to the picker listener.
            if (view.getId() == R.id.iv_pic){
                mOnPickerListener.onPicker(getLayoutPosition());
            }
        }
    }

    /**
     * Receives the position of the tapped picture or add slot.
     */
    public interface OnPickerListener{
        void onPicker(int currentPosition);
    }

    /**
     * Receives the delete icon and the position of its picture.
     */
    public interface OnDelPicListener{
        void onDelPic(View view,int position);
    }
}
