/*
 * Lists sellable tickets for management, each row showing sale date range, name, price, stock and
 * an on/off-shelf toggle, with edit and delete buttons; an empty list shows one placeholder row
 * instead. The adapter holds the caller's list reference, and openItem and closeItem change an
 * entry's status in it and rebind that row so the toggle label flips. Four listener interfaces
 * carry taps out (whole row, toggle, edit, delete), each passing the row's current layout
 * position. deleteItem only notifies the view, so the entry must already be removed from the
 * shared list before it is called.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.TicketListBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

public class TicketManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Type codes for a ticket row and the empty placeholder; getItemViewType picks NORMAL_ITEM
     * whenever the list has entries.
     */
    private final int NORMAL_ITEM=1;
    private final int NULL_ITEM=2;
    private List<TicketListBean> list;
    private OnItemClickListener onItemClickListener;
    private OnBtnClickListener onBtnClickListener;
    private OnDelClickListener onDelClickListener;
    private OnEditClickListener onEditClickListener;


    /**
     * The list is stored, not copied, so removals the caller makes on the same list are what
     * deleteItem reflects.
     */
    public TicketManagerAdapter(Context context,List<TicketListBean> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public int getItemViewType(int position) {
        if (list!=null&&list.size()>0){
            return NORMAL_ITEM;
        }
        return NULL_ITEM;
    }

    public void update(List<TicketListBean> datas){
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Status "1" makes onBindViewHolder give the toggle its take-off-sale text; notifyItemChanged
     * reruns that bind for this row only.
     */
    public void openItem(int position){
        list.get(position).setStatus("1");
        notifyItemChanged(position);
    }

    /**
     * Status "2" makes the toggle show its put-on-sale text after the rebind.
     */
    public void closeItem(int position){
        list.get(position).setStatus("2");
        notifyItemChanged(position);
    }

    public void deleteItem(int position){
        // When the last entry is gone, the count stays at 1 for the placeholder, so that row is
        // changed rather than removed; going from 1 entry to 0 rebinds position 0 as the empty
        // view.
        if (list.size() > 0) notifyItemRemoved(position); else notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener){
        this.onBtnClickListener=onBtnClickListener;
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener){
        this.onDelClickListener=onDelClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener){
        this.onEditClickListener=onEditClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        RecyclerView.ViewHolder holder=null;
        if (NORMAL_ITEM==viewType){
            View view=layoutInflater.inflate(R.layout.item_ticket_manager_show,parent,false);
            holder=new MyViewHolder(view);
        }else if (NULL_ITEM==viewType){
            View view=layoutInflater.inflate(R.layout.layout_empty_show,parent,false);
            holder=new MyNullHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            // A new formatter is made per bind, and both ends of the sale period use the
            // yyyy-MM-dd pattern, joined by a "to" character.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            MyViewHolder myViewHolder= (MyViewHolder) holder;
            myViewHolder.tvTime.setText(simpleDateFormat.format(list.get(position).getSaleStartDate())+"至"+
                    simpleDateFormat.format(list.get(position).getSaleEndDate()));
            myViewHolder.tvTitle.setText(""+list.get(position).getTicketName());
            myViewHolder.tvPrice.setText(""+ DoubleFormatInt.formatDouble(list.get(position).getPrice().doubleValue()));
            myViewHolder.tvNum.setText(list.get(position).getDaysStock()+"张");
            // Only statuses "1" and "2" set the toggle text: "1" offers taking the ticket off
            // sale, and "2" offers putting it on sale.
            if (list.get(position).getStatus().equals("1")){
                myViewHolder.tvOut.setText("下架");
            }else if (list.get(position).getStatus().equals("2")){
                myViewHolder.tvOut.setText("上架");
            }
            myViewHolder.tvOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBtnClickListener!=null){
                        // The position is read when tapped, so it matches the row's current place
                        // even if rows shifted since binding; the edit, delete and row listeners
                        // below do the same.
                        int pos=holder.getLayoutPosition();
                        onBtnClickListener.onBtnClick(((MyViewHolder) holder).tvOut,pos);
                    }
                }
            });
            myViewHolder.layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEditClickListener!=null){
                        int pos=holder.getLayoutPosition();
                        onEditClickListener.onEditClick(((MyViewHolder) holder).layoutEdit,pos);
                    }
                }
            });
            myViewHolder.layoutDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelClickListener!=null){
                        int pos=holder.getLayoutPosition();
                        onDelClickListener.onDelClick(((MyViewHolder) holder).layoutDel,pos);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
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
        // A null or empty list gives one row, the placeholder, so the empty layout is shown rather
        // than a blank list.
        if (list!=null&&list.size()>0){
            return list.size();
        }else{
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTitle,tvTime,tvPrice,tvNum,tvOut;
        private LinearLayout layoutEdit,layoutDel;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvTitle_item_ticket_manager_show);
            tvPrice=itemView.findViewById(R.id.tvPrice_item_ticket_manager_show);
            tvNum=itemView.findViewById(R.id.tvNum_item_ticket_manager_show);
            tvTime=itemView.findViewById(R.id.tvTime_item_ticket_manager_show);
            tvOut=itemView.findViewById(R.id.tvOut_item_ticket_manager_show);
            layoutEdit=itemView.findViewById(R.id.layoutEdit_item_ticket_manager_show);
            layoutDel=itemView.findViewById(R.id.layoutDel_item_ticket_manager_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder{

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Implemented by the screen to react to the on/off-shelf toggle; the view passed is tvOut.
     */
    public interface OnBtnClickListener{
        void onBtnClick(View view,int pos);
    }

    public interface OnDelClickListener{
        void onDelClick(View view,int pos);
    }

    public interface OnEditClickListener{
        void onEditClick(View view,int pos);
    }
}
