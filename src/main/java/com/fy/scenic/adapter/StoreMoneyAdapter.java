/*
 * Shows the store's money records, one row per entry, or a single empty-state row when the list is
 * null or empty. Each row shows the change type name, the pay type, the change time as date and
 * time, and the amount. The amount's sign and colour are chosen from the numeric change type.
 * update appends another batch to the held list and redraws, and row taps go to the shared
 * OnItemClickListener.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.StoreMoneyBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class StoreMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StoreMoneyBean> mList;

    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    public StoreMoneyAdapter(Context context, List<StoreMoneyBean> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList!=null && mList.size()>0){
            return MY_ITEM;
        }else {
            return NULL_ITEM;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public void update(List<StoreMoneyBean> list) {
        // Appends rather than replaces, so each batch adds to the rows already shown; mList must
        // be non-null here.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM){
            View view = inflater.inflate(R.layout.item_store_money_show, parent, false);
            holder = new MyHolder(view);
        }else if (viewType == NULL_ITEM){
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder){
            // HH gives a 24-hour clock; a new formatter is built on every bind.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Null, an empty string and the literal text null all fall back to --.
            if (mList.get(position).getChangeTypeName()!=null && !mList.get(position).getChangeTypeName().equals("") && !mList.get(position).getChangeTypeName().equals("null")){
                ((MyHolder) holder).tName.setText("" + mList.get(position).getChangeTypeName());
            }else {
                ((MyHolder) holder).tName.setText("--");
            }
            ((MyHolder) holder).tTime.setText(formatter.format(mList.get(position).getChangeTime()));
            // Same fallback rule as the change type name above.
            if (mList.get(position).getPayType()!=null && !mList.get(position).getPayType().equals("") && !mList.get(position).getPayType().equals("null")){
                ((MyHolder) holder).tType.setText("" + mList.get(position).getPayType());
            }else {
                ((MyHolder) holder).tType.setText("--");
            }
            // Change types up to 10 get a plus sign in red, 11 to 20 a minus sign in green, and
            // anything above 20 no sign in grey. Example: changeType 15 fails the first test,
            // passes the second, and shows a minus sign before the amount in rgb(24, 171, 121).
            if (mList.get(position).getChangeType()<=10){
                ((MyHolder) holder).tMoney.setText("+ " + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(231, 0, 18));
            }else if (mList.get(position).getChangeType()>=11 && mList.get(position).getChangeType()<=20){
                ((MyHolder) holder).tMoney.setText("- " + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(24, 171, 121));
            }else {
                ((MyHolder) holder).tMoney.setText("" + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(153, 153, 153));
            }

            // Only real records get a click handler; taps on the placeholder row do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mList!=null && mList.size()>0){
            return mList.size();
        }else {
            // One placeholder row when there are no records.
            return 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder{
        TextView tName, tType, tTime, tMoney;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tvName_storeMoney_show);
            tMoney = itemView.findViewById(R.id.tvMoney_storeMoney_show);
            tTime = itemView.findViewById(R.id.tvTime_storeMoney_show);
            tType = itemView.findViewById(R.id.tvType_storeMoney_show);
        }
    }
    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(View item){super(item);}
    }

    private OnItemClickListener onItemClickListener;

}
