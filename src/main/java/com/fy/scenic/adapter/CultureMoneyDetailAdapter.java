/*
 * Shows account change records in a RecyclerView, one row per CultureMoneyDetailBean with its
 * time, type and amount. Amounts are converted from fen to yuan by fenToYuan and coloured by sign.
 * The constructor's list is kept, and update appends more records into it and redraws every row.
 * Row taps go to an optional OnItemClickListener.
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
import com.fy.scenic.bean.CultureMoneyDetailBean;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

//账户明细
public class CultureMoneyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference from the constructor; update adds into this same list, so it must be
     * non-null before update is called.
     */
    private List<CultureMoneyDetailBean> mList;
    private OnItemClickListener onItemClickListener;

    public CultureMoneyDetailAdapter(Context context, List<CultureMoneyDetailBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void update(List<CultureMoneyDetailBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_culture_money_detail_show, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tTime.setText("" + mList.get(position).getChangeTime());
            ((MyHolder) holder).tType.setText("" + mList.get(position).getType());
            ((MyHolder) holder).tMoney.setText("" + (fenToYuan("" + mList.get(position).getChgAmount())));
            // Zero and positive changes use one colour resource and negative changes the other;
            // both branches set a colour, so a recycled row never keeps the previous row's colour.
            if (mList.get(position).getChgAmount() >= 0) {
                ((MyHolder) holder).tMoney.setTextColor(ContextCompat.getColor(context, R.color.color_649fff));
            } else {
                ((MyHolder) holder).tMoney.setTextColor(ContextCompat.getColor(context, R.color.colorT1));
            }

        }
        // A new listener is set on every bind. It reads getLayoutPosition at tap time, so the
        // reported position follows the row if it moved after binding, and taps do nothing while
        // no listener is set.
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

    // 转换为元
    private String fenToYuan(String source) {

        String fen = source;

        // The default locale's number format is used both to parse the input and to print the
        // result.
        NumberFormat format = NumberFormat.getInstance();

        try {

            // Example: "12345" parses to 12345.0, becomes 123.45 yuan and prints as "123.45",
            // while "-500" gives "-5". If parsing fails, the stack trace is printed and the
            // original string is returned unchanged.
            double number = format.parse(fen).doubleValue();
            //以元为单位的double值
            double yuan = number / 100;

            //不使用千位分隔符
            format.setGroupingUsed(false);
            //控制小数位数
            format.setMaximumFractionDigits(2);

            fen = format.format(yuan);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return fen;
    }


    @Override
    public int getItemCount() {
        // There is no placeholder row here, so a null or empty list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tMoney, tTime, tType;

        public MyHolder(View itemView) {
            super(itemView);
            tMoney = itemView.findViewById(R.id.tvMoney_culture_money_detail_show);
            tTime = itemView.findViewById(R.id.tvTime_culture_money_detail_show);
            tType = itemView.findViewById(R.id.tvType_culture_money_detail_show);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
