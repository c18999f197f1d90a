/*
 * Feeds a RecyclerView with bottom-bar items, each a title and an icon taken from a BottomBarBean,
 * and draws the row at selectedPosition differently from all others. The selected row gets
 * colorBlack1 text, its getImgSelected icon and a 35 dp square icon. Every other row gets
 * colorBlack9, getImgSelectUn and 16 dp. setSelectedPosition stores a new index and rebinds every
 * row, so the highlight moves.
 */
package com.fy.scenic.bottombar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.BottomBarBean;
import com.fy.scenic.utils.DensityUtil;

import java.util.List;

public class BottomBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<BottomBarBean> mList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first item is drawn selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;    // 选中的位置

    public  BottomBarAdapter(List<BottomBarBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    /**
     * 返回一个ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // 初始化并返回自定义ViewHolder
        itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bottombar_show, parent, false);
        return new BottomBarAdapter.MyViewHolder(itemView);
    }

    /**
     * 对RecyclerView子项数据进行赋值，会在每个子项被滚动到屏幕内时执行
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BottomBarAdapter.MyViewHolder) {
            BottomBarAdapter.MyViewHolder myViewHolder = (BottomBarAdapter.MyViewHolder) holder;
            myViewHolder.title.setText(mList.get(position).getTitle());

            // Both branches set text color, icon and size because holders are recycled. A holder
            // last bound as selected would otherwise keep its 35 dp icon when it is reused for an
            // unselected row.
            if (selectedPosition == position) {     // 选中状态
                myViewHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack1));
                myViewHolder.imgIcon.setImageResource(mList.get(position).getImgSelected());

                // The view's own LayoutParams object is changed and then passed back through
                // setLayoutParams, which makes the icon take the new size.
                ViewGroup.LayoutParams linearParams = myViewHolder.imgIcon.getLayoutParams(); //取图标当前的布局参数
                linearParams.width = DensityUtil.dip2px(mContext, 35);// 图标宽度设为35dp
                linearParams.height = linearParams.width;// 高度与宽度相同
                myViewHolder.imgIcon.setLayoutParams(linearParams); //使设置好的布局参数应用到图标

            } else {
                myViewHolder.title.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack9));
                myViewHolder.imgIcon.setImageResource(mList.get(position).getImgSelectUn());

                ViewGroup.LayoutParams linearParams = myViewHolder.imgIcon.getLayoutParams(); //取图标当前的布局参数
                linearParams.width = DensityUtil.dip2px(mContext, 16);// 图标宽度设为16dp
                linearParams.height = linearParams.width;// 高度与宽度相同
                myViewHolder.imgIcon.setLayoutParams(linearParams); //使设置好的布局参数应用到图标
            }

            // The listener is attached only if it was set before this row was bound. Rows already
            // bound pick it up when they are bound again. The captured position is the one at bind
            // time.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
        }
    }

    // 定义适配器中设计选中过后的状态改变方法
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // notifyDataSetChanged rebinds all rows, so the old selected row shrinks back to 16 dp and
        // the new one grows to 35 dp.
        notifyDataSetChanged();     // 数据更改通知刷新
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView imgIcon;

        public MyViewHolder(View holderView) {
            super(holderView);
            title = holderView.findViewById(R.id.tvTitle_item_bottomBar_show);
            imgIcon = holderView.findViewById(R.id.imgIcon_item_bottomBar_show);
        }
    }
}
