/*
 * Shows the user's bank cards with the bank name, card number and logo, or one empty-bank
 * placeholder row when there are no cards. The list is null until setData stores one, and update
 * appends to that stored list. Taps and long presses on a card row report its current layout
 * position to an optional OnItemClickListener. The placeholder row has no listeners.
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

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.MyBankShowBean;

import java.util.List;

//我的银行卡
public class MyBankShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyBankShowBean> list;

    public MyBankShowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and rebinds; this call must come before update, which calls
     * addAll on the field.
     */
    public void setData(List<MyBankShowBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * View type codes chosen by getItemViewType and checked in onCreateViewHolder.
     */
    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;


    @Override
    public int getItemViewType(int position) {

        // Decided for the whole list, not per position. Any cards make every row a card row; none
        // gives one placeholder.
        if (list != null && list.size() > 0) {

            return MY_ITEM;
        }

        return NULL_ITEM;
    }

    /**
     * Appends to the list stored by setData, then rebinds every row. If setData was never called,
     * the field is null and addAll throws.
     */
    public void update(List<MyBankShowBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM) {
            View view = inflater.inflate(R.layout.item_mybank_show, parent, false);
            holder = new MyHolder(view);
        } else if (viewType == NULL_ITEM) {

            // The empty state uses layout_empty_bank.
            View view = inflater.inflate(R.layout.layout_empty_bank, parent, false);
            holder = new MyBankShowAdapter.MyNullHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tName.setText(list.get(position).getBank().getBankName());
            ((MyHolder) holder).cardNo.setText(list.get(position).getCardNo());
            // Glide loads the logo from the bank object into the row's image view.
            Glide.with(context).load(list.get(position).getBank().getBankLogo()).into(((MyHolder) holder).imageView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time rather than captured when the row is
                        // bound.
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
                    // Returning true stops the click listener from also firing after a long press.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, no cards gives 1 row of NULL_ITEM type, and two cards give 2 card rows.
        return list == null || list.size() <= 0 ? 1 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tName;
        TextView cardNo;
        ImageView imageView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.txt_bankName_myBankItem);
            cardNo = itemView.findViewById(R.id.txt_cardNo_myBankItem);
            imageView = itemView.findViewById(R.id.img_bankLogo_myBankItem);

        }
    }

    /**
     * Holds the empty-bank layout. onBindViewHolder binds nothing to this holder.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {
        TextView tName;
        TextView cardNo;
        ImageView imageView;

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);


        }
    }

    /**
     * recycle item 点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

    }
}
