/*
 * Shows facilities as selectable name chips. A selected row gets a filled background with white
 * text, and an unselected row gets a plain fill with dark text. Selection lives in each
 * ScenicFacilityBean: the adapter reads getSelected but never changes it. A tap only reports the
 * position through OnPickerListener. toSelect then rebinds that one row so that a flag the caller
 * changed becomes visible.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.ScenicFacilityBean;

import java.util.List;

/**
 * @功能描述：园区设施选择适配器
 */
public class ScenicFacilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ScenicFacilityBean> mList;
    private OnPickerListener mOnPickerListener;

    public ScenicFacilityAdapter(Context context, List<ScenicFacilityBean> list){
        mContext=context;
        mList=list;
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }

    /**
     * Only redraws the row, so the bean's selected flag must already be updated before this call.
     */
    public void toSelect(int position) {
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scenic_facility_choose_show, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyHolder) {
            ((MyHolder) viewHolder).tvTitle.setText(mList.get(position).getName());

            // Both the background and the text colour are set in each branch, so a recycled view
            // never keeps the look of its previous row.
            if (mList.get(position).getSelected()) {
                ((MyHolder) viewHolder).tvTitle.setBackgroundResource(R.drawable.corner_c649fff_r5_fill);
                ((MyHolder) viewHolder).tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                ((MyHolder) viewHolder).tvTitle.setBackgroundResource(R.drawable.corner_cf5_r5_fill);
                ((MyHolder) viewHolder).tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack2));
            }

            // The click listener is attached only if a listener was set before this bind, so rows
            // bound earlier stay without one until they are rebound.
            if (mOnPickerListener != null) {
                ((MyHolder) viewHolder).tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured when the row was bound.
                        mOnPickerListener.onPicker(position);
                    }
                });
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public MyHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvName_scenicFacility_item_show);
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return mList.size();
    }

    /**
     * Receives the adapter position of the tapped facility.
     */
    public interface OnPickerListener{
        void onPicker(int currentPosition);
    }
}
