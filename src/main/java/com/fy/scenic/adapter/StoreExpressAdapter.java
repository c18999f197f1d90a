/*
 * Lists delivery options, each a name with a check icon, and marks one of them as chosen. A row is
 * drawn as chosen only when its own selected flag is set and its index equals POS_SELECT. toSelect
 * sets both of these and then redraws every row. Taps on a row's check area are passed to
 * OnPickerListener; this class changes the choice only through toSelect.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.StoreExpressBean;

import java.util.List;

/**
 * 寄件运送方式
 */
public class StoreExpressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<StoreExpressBean> mList;
    private OnPickerListener mOnPickerListener;
    /**
     * Index of the chosen row. It starts at 0, but row 0 shows as chosen only once its flag is set
     * as well.
     */
    private int POS_SELECT = 0;

    public StoreExpressAdapter(Context context, List<StoreExpressBean> list){
        this.mContext = context;
        mList = list;
    }
    public void setOnPickerListener(OnPickerListener onPickerListener) {
        this.mOnPickerListener = onPickerListener;
    }
    public void toSelect(int position){
        POS_SELECT = position;
        // Flags set by earlier choices are not cleared here; the POS_SELECT match in
        // onBindViewHolder keeps those rows unchecked.
        mList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_express_show, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder){
            MyHolder myHolder = (MyHolder) holder;
            myHolder.tvTitle.setText(mList.get(position).getDname());
            // Example: after toSelect(1) and then toSelect(2), rows 1 and 2 both carry the flag,
            // but only row 2 matches POS_SELECT and gets the highlight colour and checked icon.
            if (mList.get(position).isSelected() && POS_SELECT == position){
                myHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_649fff));
                myHolder.imgCheck.setImageResource(R.mipmap.ic_check_ed);
            }else {
                myHolder.imgCheck.setImageResource(R.mipmap.ic_check_un);
                myHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack9));
            }
            // The handler is attached only if a listener was already set at bind time; a later
            // setOnPickerListener reaches only rows bound after that.
            if (mOnPickerListener != null) {
                myHolder.layoutCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured when the row was bound, not the current
                        // layout position.
                        mOnPickerListener.onPicker(((MyHolder) holder).layoutCheck,position);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // No placeholder row here: an empty list shows nothing, and a null list throws.
        return mList.size();
    }

    public interface OnPickerListener {
        void onPicker(View view, int pos);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imgCheck;
        LinearLayout layoutCheck;

        public MyHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvName_item_store_express_show);
            imgCheck = itemView.findViewById(R.id.imgCheck_item_store_express_show);
            layoutCheck = itemView.findViewById(R.id.layoutCheck_item_store_express_show);
        }
    }

}
