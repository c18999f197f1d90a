/*
 * Shows an editable list of park-entry time slots, one row per entry in the caller's list, with
 * each row's label, start time, end time and stock. Taps on the start, end and people areas and on
 * the delete icon are not handled here. Each is passed to the matching listener along with the
 * row's current layout position. The caller owns the list: it changes the list first, then calls
 * update, addItem or deleteItem so the adapter rebinds from it.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.TicketBean;
import com.fy.scenic.inner.OnItemClickListener;

import java.util.List;

public class TimeEnterScenicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list reference, so later changes to that list show on the
     * next rebind; a null list yields zero rows.
     */
    private List<TicketBean.TicketEnterTime> list;
    /**
     * These two view-type values pick the layout in onCreateViewHolder.
     */
    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;

    /**
     * Stored but never invoked in this class's binding code.
     */
    private OnItemClickListener onItemClickListener;
    private OnBtnClickListener onBtnClickListener;

    private OnTime1ChooseListener onTime1ChooseListener;
    private OnTime2ChooseListener onTime2ChooseListener;
    private OnPeopleChooseListener onPeopleChooseListener;
    private OnDelClickListener onDelClickListener;

    public TimeEnterScenicAdapter(Context context, List<TicketBean.TicketEnterTime> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Rebinds only the row at index, for when that slot's fields change in place, such as after a
     * new start time is picked.
     */
    public void update(int index) {
        notifyItemChanged(index);
    }

    /**
     * Redraws every row; the caller must append to the list before calling, because getItemCount
     * reads the size straight from the list.
     */
    public void addItem() {
        notifyDataSetChanged();
    }

    /**
     * The caller removes the entry from the list before calling. The full rebind after the removal
     * renumbers the slot labels and resets delete-icon visibility; for example, after deleting row
     * 2 of 3, the old third row becomes 2.
     */
    public void deleteItem(int index) {
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnBtnClickListener {
        void onBtnClick(View view, int position);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Each chooser callback receives the tapped area and the row's layout position at the time of
     * the tap.
     */
    public interface OnTime1ChooseListener {
        void onTime1Choose(View view, int position);
    }

    public interface OnTime2ChooseListener {
        void onTime2Choose(View view, int position);
    }

    public interface OnPeopleChooseListener {
        void onPeopleChoose(View view, int position);
    }

    public interface OnDelClickListener {
        void onDelClick(View view, int position);
    }

    public void setOnTime1ChooseListener(OnTime1ChooseListener onTime1ChooseListener) {
        this.onTime1ChooseListener = onTime1ChooseListener;
    }

    public void setOnTime2ChooseListener(OnTime2ChooseListener onTime2ChooseListener) {
        this.onTime2ChooseListener = onTime2ChooseListener;
    }

    public void setOnPeopleChooseListener(OnPeopleChooseListener onPeopleChooseListener) {
        this.onPeopleChooseListener = onPeopleChooseListener;
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports NORMAL_ITEM, so each row is inflated with the time-slot layout.
        return NORMAL_ITEM;
    }

    // 通过用View.inflater 解析xml布局 创建Holder类  返回一个Holder对象
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType is neither constant.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (NORMAL_ITEM == viewType) {
            view = inflater.inflate(R.layout.item_time_ticket_enter_show, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (NULL_ITEM == viewType) {
            view = inflater.inflate(R.layout.layout_empty_show, parent, false);
            viewHolder = new MyNullHolder(view);
        }
        return viewHolder;
    }

    // 数据绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final MyViewHolder myHolder = (MyViewHolder) holder;

            // Labels are 1-based: position 0 shows as slot 1.
            myHolder.tvPos.setText("入园时段" + (position + 1));
            // Concatenating with an empty string turns any value type into text; a null field
            // shows as "null".
            myHolder.tvTime1.setText("" + list.get(position).getStartTime());
            myHolder.tvTime2.setText("" + list.get(position).getEndTime());
            myHolder.tvPeople.setText("" + list.get(position).getStock());

            // The first row never shows its delete icon, so the first slot can't be removed from
            // the list screen.
            if (position == 0) {
                myHolder.imgDel.setVisibility(View.GONE);
            } else {
                myHolder.imgDel.setVisibility(View.VISIBLE);
            }

            // The listener fields are read when the tap happens, so a listener set after binding
            // still fires; while a field is null, taps are ignored.
            myHolder.layoutTime1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onTime1ChooseListener) {
                        // The position is read at tap time instead of using the bound position,
                        // which can be stale after rows above were removed. This local variable
                        // shadows the method parameter.
                        int position = holder.getLayoutPosition();
                        onTime1ChooseListener.onTime1Choose(myHolder.layoutTime1, position);
                    }
                }
            });
            myHolder.layoutTime2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onTime2ChooseListener) {
                        int position = holder.getLayoutPosition();
                        onTime2ChooseListener.onTime2Choose(myHolder.layoutTime2, position);
                    }
                }
            });
            myHolder.layoutPeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onPeopleChooseListener) {
                        int position = holder.getLayoutPosition();
                        onPeopleChooseListener.onPeopleChoose(myHolder.layoutPeople, position);
                    }
                }
            });
            myHolder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onDelClickListener) {
                        int position = holder.getLayoutPosition();
                        onDelClickListener.onDelClick(myHolder.imgDel, position);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {
        }
    }

    // 返回创建布局的数目
    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows.
        if (null != list && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    // 创建ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPos;
        private TextView tvTime1;
        private TextView tvTime2;
        private TextView tvPeople;

        private RelativeLayout layoutTime1;
        private RelativeLayout layoutTime2;
        private RelativeLayout layoutPeople;

        private ImageView imgDel;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvPos = itemView.findViewById(R.id.tvPos_item_ticketEnter_show);
            tvTime1 = itemView.findViewById(R.id.tvTime1_item_ticketEnter_show);
            tvTime2 = itemView.findViewById(R.id.tvTime2_item_ticketEnter_show);
            tvPeople = itemView.findViewById(R.id.tvPeople_item_ticketEnter_show);

            layoutTime1 = itemView.findViewById(R.id.layoutTime1_item_ticketEnter_show);
            layoutTime2 = itemView.findViewById(R.id.layoutTime2_item_ticketEnter_show);
            layoutPeople = itemView.findViewById(R.id.layoutPeople_item_ticketEnter_show);

            imgDel = itemView.findViewById(R.id.imgDel_item_ticketEnter_show);
        }
    }

    /**
     * Holder for the empty-state layout; it binds no data.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);

        }
    }
}
