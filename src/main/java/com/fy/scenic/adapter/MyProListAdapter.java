/*
 * Binds a list of MyProListBean records to RecyclerView rows. Each row shows title, count, sold
 * count, price, image and a formatted creation time, with separate tap targets for delete, the
 * shelf toggle, edit and the whole row. The list reference passed in is shared with the caller:
 * update appends to it and redraws everything, and a null or empty list yields a single
 * placeholder row inflated from the empty layout. Clicks are not handled here; each tap is
 * forwarded with the row's current layout position to the listener registered through its setter,
 * and the tap does nothing while that listener is unset.
 */
package com.fy.scenic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.MyProListBean;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.MyGlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyProListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * values only need to differ from each other.
     */
    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;
    private Context context;
    /**
     * Held by reference, so changes the owner makes to this list appear after the next notify
     * call.
     */
    private List<MyProListBean> list;

    public MyProListAdapter(Context context, List<MyProListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, since the choice depends only on whether any data
        // exists; this matches getItemCount, which reports one row when there is none.
        if (list != null && list.size() > 0) {
            return NORMAL_ITEM;
        } else {
            return NULL_ITEM;
        }
    }

    /**
     * Appends rather than replaces, so successive calls accumulate pages. A full refresh is used
     * because the count may jump from the single placeholder row to many rows, which also changes
     * the view type of position 0.
     */
    public void update(List<MyProListBean> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Only tells the RecyclerView that a row went away; the element must already have been removed
     * from the shared list, or the count read afterwards will not match the notification.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Each callback is optional and set independently; its field is read at tap time, so a
     * listener set after rows were bound still receives their taps.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnProOutClickListener onProOutClickListener;

    public interface OnProOutClickListener {
        void onProOutClick(View view, int position);
    }

    public void setOnProOutClickListener(OnProOutClickListener listener) {
        this.onProOutClickListener = listener;
    }

    private OnDelProClickListener onDelProClickListener;

    public interface OnDelProClickListener {
        void onDelProClick(View view, int position);
    }

    public void setOnDelProClickListener(OnDelProClickListener listener) {
        this.onDelProClickListener = listener;
    }

    private OnEditClickListener onEditClickListener;

    public interface OnEditClickListener {
        void onEditClick(View view, int position);
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.onEditClickListener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick(View view, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (NORMAL_ITEM == viewType) {
            View itemView = layoutInflater.inflate(R.layout.item_mypro_list_show, parent, false);
            holder = new MyViewHolder(itemView);
        } else if (NULL_ITEM == viewType) {
            View itemView = layoutInflater.inflate(R.layout.layout_empty_show, parent, false);
            holder = new MyProListAdapter.MyNullHolder(itemView);
        }

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // The creation time is rendered as year-month-day hour:minute in 24-hour form, using
            // the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ((MyViewHolder) holder).tTime.setText("上架时间：" + sdf.format(list.get(position).getCreated()));
            ((MyViewHolder) holder).mName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).mNum.setText(list.get(position).getNum() + "");
            ((MyViewHolder) holder).mSales.setText(list.get(position).getSaledNum() + "");
            ((MyViewHolder) holder).mPrice.setText("￥" + DoubleFormatInt.formatDouble(list.get(position).getPrice()));
            // Status 2 shows the 上架 label on the toggle button and every other status shows 下架, so
            // the button text follows the record's status.
            if (list.get(position).getStatus() == 2) {
                ((MyViewHolder) holder).tOut.setText("上架");
            } else {
                ((MyViewHolder) holder).tOut.setText("下架");
            }
            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_launcher, list.get(position).getImage(), ((MyViewHolder) holder).imageView);

            //删除
            ((MyViewHolder) holder).layoutDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not captured from this bind, so
                    // it stays correct after rows above are inserted or removed without a rebind;
                    // the tapped sub-view is passed along with it.
                    if (onDelProClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onDelProClickListener.onDelProClick(((MyViewHolder) holder).layoutDel, pos);
                    }
                }
            });

            //下架
            ((MyViewHolder) holder).layoutOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern as delete: a null listener ignores the tap, otherwise the
                    // current layout position is forwarded.
                    if (onProOutClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onProOutClickListener.onProOutClick(((MyViewHolder) holder).layoutOut, pos);
                    }
                }
            });

            //编辑
            ((MyViewHolder) holder).layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern: the edit area reports the current layout position rather than
                    // the bind-time position.
                    if (onEditClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onEditClickListener.onEditClick(((MyViewHolder) holder).layoutEdit, pos);
                    }
                }
            });

            //主整项
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the row outside the three action areas land here; the same
                    // current-position rule applies.
                    if (onItemClickListener != null) {
                        //处理ViewHolder的点击事件
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // For example, an empty or null list reports 1 so the placeholder row is shown, while a
        // list of 3 reports 3.
        return (list != null && list.size() > 0) ? list.size() : 1;
    }

    /**
     * Looks up the row's sub-views once per inflated row, so later binds of a recycled row do no
     * view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutOut, layoutDel, layoutEdit;
        private RoundedImageView imageView;
        private TextView mName, mNum, mPrice, mSales, tTime, tOut;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_myPro_list_itemShow);
            mName = itemView.findViewById(R.id.txt_name_myProItemShow);
            mNum = itemView.findViewById(R.id.txt_num_myProItemShow);
            mPrice = itemView.findViewById(R.id.txt_price_myProItemShow);
            mSales = itemView.findViewById(R.id.txt_sales_myProItemShow);
            tTime = itemView.findViewById(R.id.txt_time_myProItemShow);
            tOut = itemView.findViewById(R.id.txt_out_myProList);
            layoutEdit = itemView.findViewById(R.id.layout_edit_myProList);
            layoutOut = itemView.findViewById(R.id.layout_out_myProList);
            layoutDel = itemView.findViewById(R.id.layout_delete_myProList);
        }
    }

    /**
     * Placeholder row with nothing to bind; the empty layout supplies all its content.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
