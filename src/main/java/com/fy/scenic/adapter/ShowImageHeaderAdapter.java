/*
 * Drives a grid of up to nine picked images followed by one upload slot. The held Uri list is the
 * only state. getItemCount adds a trailing slot while fewer than MAX_NUMBER images are held, and
 * onBindViewHolder draws that slot whenever the position equals the list size. The holder's delete
 * button shrinks the same list in place. Taps on an image or on the slot are passed to the
 * OnPickerListener with their row position.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.R;

import java.util.ArrayList;
import java.util.List;

public class ShowImageHeaderAdapter extends RecyclerView.Adapter<ShowImageHeaderAdapter.ViewHolder> {

    /**
     * Cap on held images; once the list reaches it, getItemCount stops adding the trailing upload
     * slot.
     */
    public static final int MAX_NUMBER = 9;

    private List<Uri> mImageUrlList = new ArrayList<>();
    private Context mContext;
    private OnPickerListener mOnPickerListener;

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageViewDel;
        ImageView mImageView;

        public ViewHolder(View v) {
            super(v);
            mImageViewDel = v.findViewById(R.id.iv_del);
            mImageView = v.findViewById(R.id.iv_pic);

            mImageViewDel.setOnClickListener(this);
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_pic:
                    if (mOnPickerListener != null) {
                        // Fires for images and for the upload slot alike; the receiver can tell
                        // them apart by comparing the position with the list size.
                        mOnPickerListener.onPicker(getLayoutPosition());
                    }
                    break;
                case R.id.iv_del:
                    // Removes from the very list handed to setImageUrlList, because that reference
                    // is kept as is.
                    mImageUrlList.remove(getLayoutPosition());
                    notifyItemRemoved(getLayoutPosition());
                    // Below the maximum the upload slot comes back as the last row.
                    if (mImageUrlList.size() == MAX_NUMBER - 1) notifyItemInserted(MAX_NUMBER - 1);
                    break;
                default:
                    break;
            }
        }
    }

    public ShowImageHeaderAdapter(Context context) {
        mContext = context;
    }

    public void setImageUrlList(List<Uri> imageUrlList) {
        // Keeps the caller's list object itself, so deletions made through the delete button
        // change that list too.
        mImageUrlList = imageUrlList;
        notifyDataSetChanged();
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pics_choose_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        // Example: with 3 images, rows 0 to 2 load their Uri, and row 3 (size equals position)
        // becomes the upload slot with its delete icon hidden so it cannot be removed.
        if (mImageUrlList.size() == 0 || mImageUrlList.size() == position) {
            vh.mImageViewDel.setVisibility(View.GONE);
            vh.mImageView.setImageResource(R.mipmap.ic_upload_show);
        } else {
            vh.mImageViewDel.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mImageUrlList.get(position))
                    .into(vh.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 images give 4 rows; 9 images give 9 rows and no upload slot.
        return mImageUrlList.size() < MAX_NUMBER ? (mImageUrlList.size() + 1) : mImageUrlList.size();
    }

    public interface OnPickerListener {
        void onPicker(int position);
    }

}
