/*
 * Shows a list of ticket buyers, with name, phone and certificate number, in a RecyclerView, or a
 * single empty-state row when there are none. getItemCount and getItemViewType make the same check
 * on mList, so a null or empty list yields one NULL_ITEM row, and a filled list yields one MY_ITEM
 * row per entry. onCreateViewHolder picks the layout from that type, and onBindViewHolder fills
 * only MyHolder rows. setData replaces the list, update appends to it, and both redraw every row.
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
import com.fy.scenic.bean.TicketBuyerBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.util.List;

public class TicketBuyerInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private final int MY_ITEM=1;
    private final int NULL_ITEM=2;
    private List<TicketBuyerBean> mList;
    private OnItemClickListener onItemClickListener;

    public TicketBuyerInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the passed list reference itself, so later update calls append into the caller's list.
     */
    public void setData(List<TicketBuyerBean> list) {
        mList=list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mList!=null&&mList.size()>0){
            return MY_ITEM;
        }
        return NULL_ITEM;
    }

    /**
     * Needs an earlier setData with a non-null list, since it appends to mList in place.
     */
    public void update(List<TicketBuyerBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        RecyclerView.ViewHolder holder=null;
        if (viewType==MY_ITEM){
            View view=layoutInflater.inflate(R.layout.item_ticket_buyer_info_show,parent,false);
            holder=new MyHolder(view);
        }else if (viewType==NULL_ITEM){
            View view=layoutInflater.inflate(R.layout.layout_empty_show,parent,false);
            holder=new MyNullHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder){
            MyHolder myHolder= (MyHolder) holder;
            // The row label numbers buyers from 1, so position 0 shows "ticket buyer information
            // 1".
            myHolder.tvPeople.setText("购票人信息"+(position+1));
            myHolder.tvName.setText(mList.get(position).getName());
            myHolder.tvPhone.setText(mList.get(position).getPhone());
            myHolder.tvID.setText(mList.get(position).getCertificateNo());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        // Reads the position at click time instead of the bound position, so the
                        // reported index follows rows that moved after binding.
                        int pos=holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView,pos);
                    }
                }
            });
        }else if (holder instanceof MyNullHolder){

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty mList returns 1 for the placeholder row; for example, 0 buyers gives 1
        // row and 3 buyers give 3 rows.
        if (null != mList && mList.size() > 0) {
            return mList.size();
        } else {
            return 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder{

        TextView tvPeople,tvName,tvPhone,tvID;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvPeople=itemView.findViewById(R.id.tvPeople_item_ticketBuyer_info_show);
            tvName=itemView.findViewById(R.id.tvName_item_ticketBuyer_info_show);
            tvPhone=itemView.findViewById(R.id.tvPhone_item_ticketBuyer_info_show);
            tvID=itemView.findViewById(R.id.tvId_item_ticketBuyer_info_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
