/*
 * Lists the user's stores, or one empty-state row when the list is null or empty. getItemViewType
 * and getItemCount apply the same emptiness test, so that single row always gets the NULL_ITEM
 * layout. Each store row shows its name and its image through Glide. Taps on a row go to the
 * shared OnItemClickListener and taps on the code label go to OnOpenClickListener, both with the
 * holder's current layout position.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.R;
import com.fy.scenic.bean.MyStoreBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 店铺
 */
public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyStoreBean> list;

    private final int MY_ITEM = 1;
    private final int NULL_ITEM = 2;

    public StoreAdapter(Context context, List<MyStoreBean> l){
        this.context = context;
        list = l;
    }
    @Override
    public int getItemViewType(int position) {
        // Decides per list, not per position: every row is MY_ITEM when stores exist, and the lone
        // row is NULL_ITEM when none do.
        if (list!=null && list.size()>0){
            return MY_ITEM;
        }else {
            return NULL_ITEM;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }
    public void setOnOpenClickListener(OnOpenClickListener l){
        onOpenClickListener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two defined in this class.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == MY_ITEM){
            View view = layoutInflater.inflate(R.layout.item_store_show,parent,false);
            holder = new MyViewHolder(view);
        }else if (viewType == NULL_ITEM){
            View view = layoutInflater.inflate(R.layout.layout_empty_show,parent,false);
            holder = new MyNullHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.mName.setText(list.get(position).getName());
            Glide.with(context).load(list.get(position).getStoreImage()).into(myViewHolder.imageView);

            // Every state branch, the else included, sets tvCode to GONE, so the label is hidden
            // whatever the state value is.
            if (list.get(position).getState()==1 || list.get(position).getState()==6){
                myViewHolder.tvCode.setVisibility(View.GONE);
            }else if (list.get(position).getState()==3){
                myViewHolder.tvCode.setVisibility(View.GONE);
            }else if (list.get(position).getState()==4){
                myViewHolder.tvCode.setVisibility(View.GONE);
            }else if (list.get(position).getState()==5){
                myViewHolder.tvCode.setVisibility(View.GONE);
            }else {
                myViewHolder.tvCode.setVisibility(View.GONE);
            }

            // Reads the position at click time through getLayoutPosition, so the reported index
            // follows the row if rows have moved since binding.
            myViewHolder.tvCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOpenClickListener!=null){
                        int pos = holder.getLayoutPosition();
                        onOpenClickListener.onOpenClick(((MyViewHolder) holder).tvCode, pos);
                    }
                }
            });

        }

        // Set for both holder kinds, so tapping the empty-state row also reports position 0 to
        // onItemClickListener.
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

    @Override
    public int getItemCount() {
        if (list!=null && list.size()>0){
            return list.size();
        }else {
            // One row for the placeholder when the list is null or empty.
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView imageView;
        private TextView mName;
        private TextView tvCode;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_img_storeShow);
            mName = itemView.findViewById(R.id.item_text_storeName);
            tvCode = itemView.findViewById(R.id.item_text_code_storeName);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(View item){super(item);}
    }

    /**
     * Both listeners may stay null; each click handler checks for null before calling.
     */
    private OnItemClickListener onItemClickListener;
    private OnOpenClickListener onOpenClickListener;

    public interface OnOpenClickListener{
        void onOpenClick(View view, int position);
    }

}
