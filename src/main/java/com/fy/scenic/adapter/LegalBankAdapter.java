/*
 * Shows bank card entries as rows in a RecyclerView, each with the bank name, display card number
 * and card type. The caller passes the backing list to the constructor, and update later appends
 * to that same list object. Taps and long presses on a row go to an optional OnItemClickListener
 * with the row's current layout position.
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
import com.fy.scenic.bean.LegalBankBean;

import java.util.List;

//我的银行卡
public class LegalBankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so update writes into the caller's list; it must be non-null
     * and support addAll.
     */
    private List<LegalBankBean> list;

    public LegalBankAdapter(Context context, List<LegalBankBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends the new entries after the existing ones instead of replacing them, then rebinds
     * every row; a null argument makes addAll throw.
     */
    public void update(List<LegalBankBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private LegalBankAdapter.OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mybankshow_item, parent, false);
        return new LegalBankAdapter.MyHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LegalBankAdapter.MyHolder) {
            ((MyHolder) holder).tName.setText("" + list.get(position).getBankName());
            ((MyHolder) holder).cardNo.setText("" + list.get(position).getBankCardNoDisPlay());
            ((MyHolder) holder).tType.setText("" + list.get(position).getCardType());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the tap happens, not captured at bind time, so
                        // it stays correct after rows above it are added or removed.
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
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no placeholder row is shown.
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tName, tType, cardNo;
        ImageView imageView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.txt_bankName_myBankItem);
            cardNo = itemView.findViewById(R.id.txt_cardNo_myBankItem);
            tType = itemView.findViewById(R.id.txt_bankCardType_myBankItem);

            imageView = itemView.findViewById(R.id.img_bankLogo_myBankItem);

        }
    }


    /**
     * recycle item 点击监听接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the whole row view and its layout position at tap time.
         */
        void onItemClick(View v, int position);

        /**
         * Called on long press with the same arguments as onItemClick.
         */
        void onItemLongClick(View v, int position);

    }
}
