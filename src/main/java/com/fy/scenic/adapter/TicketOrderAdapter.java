/*
 * Lists ticket orders, each row showing visit date, payment time, ticket name, count, total paid
 * and a status, plus an action button styled by that status; a null or empty list is shown as one
 * placeholder row. The view type, the item count and the bind all key off whether the list has
 * entries. Row taps and action-button taps go to two separately set listeners, with the position
 * read at tap time. update appends to the caller's list and redraws everything, while deleteItem
 * only notifies, so the entry must already be gone from that list.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.TicketOrderBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class TicketOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Codes returned by getItemViewType: NORMAL_ITEM when the list has any entry, NULL_ITEM for
     * the single empty row.
     */
    private final int NORMAL_ITEM=1;
    private final int NULL_ITEM=2;
    private List<TicketOrderBean> list;
    private OnItemClickListener onItemClickListener;
    private OnBtnClickListener onBtnClickListener;

    /**
     * The list reference is kept, not copied, so the caller and the adapter see the same entries.
     */
    public TicketOrderAdapter(Context context, List<TicketOrderBean> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public int getItemViewType(int position) {
        if (list!=null&&list.size()>0){
            return NORMAL_ITEM;
        }else{
            return NULL_ITEM;
        }
    }

    public void update(List<TicketOrderBean> datas){
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void deleteItem(int position){
        // Once the list is emptied, getItemCount still reports 1, so the row is changed into the
        // placeholder instead of removed.
        if (list.size() > 0) notifyItemRemoved(position); else notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener){
        this.onBtnClickListener=onBtnClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        RecyclerView.ViewHolder holder=null;
        if (NORMAL_ITEM==viewType){
            View view=layoutInflater.inflate(R.layout.item_ticket_order_show,parent,false);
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
            // The visit date and the payment time both use yyyy-MM-dd, so the payment time shows
            // no clock time.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            MyViewHolder myViewHolder= (MyViewHolder) holder;
            myViewHolder.tEnterTime.setText(""+simpleDateFormat.format(list.get(position).getEnterDate()));
            myViewHolder.tTime.setText("付款时间："+simpleDateFormat.format(list.get(position).getCreateTime()));
            myViewHolder.tName.setText(""+list.get(position).getTicketName());
            myViewHolder.tNum.setText(list.get(position).getTicketNum()+"张");
            // Shows the payment value after a full-width yuan sign, with no further formatting
            // here.
            myViewHolder.tAllPrice.setText("￥"+list.get(position).getPayment());
            // Status 1 is the only case with the filled button and white text; statuses 2, 3, 5, 6
            // and 7 all use the outlined button with color_649fff text and the view-order label,
            // and differ only in status text.
            if (list.get(position).getStatus()==1){//待付款
                myViewHolder.tStatus.setText("待付款");
                myViewHolder.tBtn.setText("待支付");
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649fff_r5_fill);
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.white));
            }else if (list.get(position).getStatus()==2){//待使用
                myViewHolder.tStatus.setText("待使用");
                myViewHolder.tBtn.setText("查看订单");
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.color_649fff));
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649ffff_r5_line);
            }else if (list.get(position).getStatus()==3){//已过期
                myViewHolder.tStatus.setText("已过期");
                myViewHolder.tBtn.setText("查看订单");
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.color_649fff));
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649ffff_r5_line);
            }else if (list.get(position).getStatus()==5){//已核销
                myViewHolder.tStatus.setText("已核销");
                myViewHolder.tBtn.setText("查看订单");
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.color_649fff));
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649ffff_r5_line);
            }else if (list.get(position).getStatus()==6){//已关闭
                myViewHolder.tStatus.setText("已关闭");
                myViewHolder.tBtn.setText("查看订单");
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.color_649fff));
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649ffff_r5_line);
            }
            else if (list.get(position).getStatus()==7){//已退款
                myViewHolder.tStatus.setText("已退款");
                myViewHolder.tBtn.setText("查看订单");
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.color_649fff));
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649ffff_r5_line);
            }
            else{
                myViewHolder.tStatus.setText("");
                myViewHolder.tBtn.setText("查看订单");
                myViewHolder.tBtn.setTextColor(ContextCompat.getColor(context,R.color.white));
                myViewHolder.tBtn.setBackgroundResource(R.drawable.corner_c649fff_r5_fill);
            }
            // Both listeners are set again on every bind, replacing the ones from the holder's
            // last use; positions are read at tap time so they follow rows moved since binding.
            myViewHolder.tBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBtnClickListener!=null){
                        int pos=holder.getLayoutPosition();
                        onBtnClickListener.onBtnClick(((MyViewHolder) holder).tBtn,pos);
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
        // For example, 0 orders give 1 row of type NULL_ITEM, while 4 orders give 4 rows of type
        // NORMAL_ITEM.
        if (list!=null&&list.size()>0){
            return list.size();
        }else{
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        /**
         * tEnterTime shows the visit date from getEnterDate, and tTime shows the creation time
         * labelled as payment time.
         */
        private TextView tStatus,tTime,tEnterTime,tName,tNum,tBtn,tAllPrice;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tStatus=itemView.findViewById(R.id.tvStatus_item_ticket_order_show);
            tTime=itemView.findViewById(R.id.tvTime_item_ticket_order_show);
            tEnterTime=itemView.findViewById(R.id.tvTourTime_item_ticket_order_show);
            tName=itemView.findViewById(R.id.tvTitle_item_ticket_order_show);
            tNum=itemView.findViewById(R.id.tvTicketNum_item_ticket_order_show);
            tBtn=itemView.findViewById(R.id.tvBtn_item_ticket_order_show);
            tAllPrice=itemView.findViewById(R.id.tvPrice_item_ticket_order_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder{

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Lets the screen act on the status button; the view passed is tBtn, whose label and style
     * depend on the order's status.
     */
    public interface OnBtnClickListener{
        void onBtnClick(View view,int pos);
    }
}
