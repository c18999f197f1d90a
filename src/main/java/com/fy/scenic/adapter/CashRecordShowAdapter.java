/*
 * Lists the user's cash withdrawal records, or one empty-state row when the list is null or empty.
 * Each row shows when the withdrawal was made, the bank with the last four characters of the card
 * number, a status label mapped from the pay state code, and the amount as a debit. setData
 * replaces the list and update appends to it, and both redraw every row. Taps on a row go to the
 * OnItemClickListener the caller set, if any.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.CashRecordBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class CashRecordShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * View-type codes: a record row or the empty layout, chosen in getItemViewType and inflated in
     * onCreateViewHolder.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    private List<CashRecordBean> mList;

    public void setData(List<CashRecordBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public CashRecordShowAdapter(Context context) {
        this.context = context;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tName, tMoney, tTime, tStatus;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.txt_bank_bankName_getCashExpand);
            tMoney = itemView.findViewById(R.id.txt_money_bankName_getCashExpand);
            tTime = itemView.findViewById(R.id.txt_time_bankName_getCashExpand);
            tStatus = itemView.findViewById(R.id.txt_status_bankName_getCashExpand);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds entries straight into the list held from setData, so that list must already be non-null
     * and modifiable.
     */
    public void update(List<CashRecordBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has entries, so every row shares one type.
        if (mList != null && mList.size() > 0) {
            return MY_ITEM;
        }
        return NULL_ITEM;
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
            View view = inflater.inflate(R.layout.item_cash_record_show, parent, false);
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
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Only real records are bound; the placeholder row inflated for an empty list needs no
        // data.
        if (holder instanceof MyHolder) {

            // A new formatter is made for each bind. It prints the creation time as year-month-day
            // followed by 24-hour hours, minutes and seconds, in the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The name line ends with this card number's last four characters in brackets, taken
            // by substring from length minus 4 to the end. For a 16-character number that is
            // characters 12 to 15.
            String cardNo = mList.get(position).getCardNo();

            ((MyHolder) holder).tTime.setText(df.format(mList.get(position).getCreateTime()));
            ((MyHolder) holder).tName.setText("提现至--" + mList.get(position).getBankName() + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");

            //提现状态 0-审核中 1-已打款 2-未成功
            if (mList.get(position).getPayState() == 0) {
                ((MyHolder) holder).tStatus.setText("审核中");
            } else if (mList.get(position).getPayState() == 1) {
                ((MyHolder) holder).tStatus.setText("已打款");
            } else if (mList.get(position).getPayState() == 2) {
                ((MyHolder) holder).tStatus.setText("未成功");
            } else {
                ((MyHolder) holder).tStatus.setText("状态：" + mList.get(position).getPayState());
            }

            ((MyHolder) holder).tMoney.setText("-¥ " + mList.get(position).getAmount());

            // The index is read with getLayoutPosition at tap time, not taken from the bind
            // argument, so it follows the row's current place.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Three records give 3 rows; null or empty gives 1, the placeholder row.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

}
