/*
 * Shows banks to choose from. Each row has the bank name, a second line from getBankEn and a logo
 * loaded through MyGlideUtil. The list is passed to the constructor and kept as given; update
 * appends to that same list and redraws every row. Taps and long presses on a row go to the
 * adapter's own nested OnItemClickListener, which has one method for each. getItemCount gives 0
 * for a null or empty list, so RecyclerView never requests a row then, and the NULL_ITEM branch
 * that inflates the empty layout is not reached.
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
import com.fy.scenic.bean.BankChooseBean;
import com.fy.scenic.utils.MyGlideUtil;

import java.util.List;

public class BankChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    private List<BankChooseBean> mList;

    /**
     * The list is stored by reference; update later calls addAll on it, so it must be non-null and
     * modifiable if update is used.
     */
    public BankChooseAdapter(Context context, List<BankChooseBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Answers per list, not per position: every row gets the same type, and NULL_ITEM only
        // when the list is null or empty.
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        }
        return NULL_ITEM;
    }

    public void update(List<BankChooseBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_bankchoose_layout, parent, false);
            holder = new MyHolder(view);
            return holder;
        } else if (viewType == NULL_ITEM) {
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(view);
            return holder;
        } else {
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvBankName.setText(mList.get(position).getBankName());
            ((MyHolder) holder).tvBankEn.setText(mList.get(position).getBankEn());
            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_launcher, mList.get(position).getBankLogo(), ((MyHolder) holder).imageView);

            // The listener is set again on each bind. The position is looked up when the tap
            // happens, so it matches the row's current place even after rows have moved.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });

            // Returning true marks the long press as handled, so the ordinary click listener does
            // not also fire for that press. This holds even when no listener is set.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                    }
                    return true;
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Three banks give 3 rows; null or empty gives 0, with no placeholder row.
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tvBankName, tvBankEn;
        ImageView imageView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvBankName = itemView.findViewById(R.id.txtName1_itemBank_choose);
            tvBankEn = itemView.findViewById(R.id.txtName2_itemBank_choose);
            imageView = itemView.findViewById(R.id.img_itemBank_choose);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Set through setOnItemClickListener. Both methods get the row's root view and its layout
     * position at the moment of the gesture.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
