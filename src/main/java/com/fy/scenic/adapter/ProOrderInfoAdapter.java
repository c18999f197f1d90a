/*
 * Shows a list of product orders in a RecyclerView, or one empty-state row when there are no
 * orders. setData replaces the list and refreshes it. getItemViewType and getItemCount both test
 * the list as a whole, so a null or empty list gives exactly one NULL_ITEM row bound to
 * MyNullHolder. A non-empty list gives one MyViewHolder per order, filled with the picture, title
 * and price fields. A tap on an order row reports the holder's current position to the
 * OnItemClickListener.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.MyOrderBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.MyGlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * @功能描述：产品订单列表适配器
 */
public class ProOrderInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<MyOrderBean> list;
    private final int NORMAL_ITEM=1;
    private final int NULL_ITEM=2;
    private OnItemClickListener onItemClickListener;

    public ProOrderInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MyOrderBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions get the same type, decided by the whole list: any non-empty list makes
        // every row NORMAL_ITEM, while a null or empty list makes the single row NULL_ITEM.
        if (list!=null&&list.size()>0){
            return NORMAL_ITEM;
        }else {
            return NULL_ITEM;
        }
    }

    /**
     * Appends into the list passed to setData, so setData must have been called with a non-null,
     * mutable list first.
     */
    public void update(List<MyOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, and getItemViewType
        // returns nothing else.
        RecyclerView.ViewHolder holder=null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if(NORMAL_ITEM==viewType){
            View view = inflater.inflate(R.layout.item_pro_order_info_show, parent, false);
            holder = new MyViewHolder(view);
        }else if(NULL_ITEM==viewType){
            View view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyNullHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Prices get a "¥" prefix and the quantity a "×" prefix, so an order with num 3 shows
        // "×3", and the discount text is always the fixed string "优惠0.00".
        if (holder instanceof MyViewHolder){
            //加载数据
            MyGlideUtil.getInstance().loadImage(context,R.mipmap.ic_launcher,list.get(position).getPicPath(),((MyViewHolder) holder).imageView);
            ((MyViewHolder) holder).tName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).tSinglePrice.setText("¥" + list.get(position).getPrice());
            ((MyViewHolder) holder).tNum.setText("×" + list.get(position).getNum());
            ((MyViewHolder) holder).tAllPrice.setText("¥" + list.get(position).getTotalFee());
            ((MyViewHolder) holder).tDiscount.setText("优惠0.00");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null){
                        // The position is read when the click happens rather than captured at bind
                        // time, so it stays correct after rows move without a rebind.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView,position);
                    }
                }
            });
        }else if (holder instanceof MyNullHolder){

        }
    }

    @Override
    public int getItemCount() {
        // Mirrors getItemViewType: for example, 3 orders give 3 rows, and null or 0 orders give 1
        // row for the empty layout.
        if (list!=null&&list.size()>0){
            return list.size();
        }else {
            return 1;
        }
    }

    /**
     * Holds the order row's views, looked up once by id from item_pro_order_info_show.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView imageView;
        private TextView tName;//标题
        private TextView tSinglePrice;//单价
        private TextView tNum;//购买数量
        private TextView tAllPrice;//总价
        private TextView tDiscount;//优惠

        public MyViewHolder(View view) {
            super(view);

            imageView=view.findViewById(R.id.img_item_pro_order_info_show);
            tName=view.findViewById(R.id.tvTitle_item_pro_order_info_show);
            tSinglePrice=view.findViewById(R.id.tvSinglePrice_item_pro_order_info_show);
            tNum=view.findViewById(R.id.tvNum_item_pro_order_info_show);
            tAllPrice=view.findViewById(R.id.tvAllPrice_item_pro_order_info_show);
            tDiscount=view.findViewById(R.id.tvDiscount_item_pro_order_info_show);
        }
    }
    /**
     * Holder for layout_empty_show; onBindViewHolder puts no data into it.
     */
    class MyNullHolder extends RecyclerView.ViewHolder{

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
