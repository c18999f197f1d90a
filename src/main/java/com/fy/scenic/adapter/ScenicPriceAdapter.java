/*
 * Edits a list of ticket-price policy rows. Each row has three EditTexts, whose text is written
 * back into the ScenicPolicyBean at that index through setUsers, setLimits and setDiscountPolicy.
 * Binding first fills the fields from the bean, then removes the holder's previous watchers and
 * adds new ones. The new watchers capture this bind's position and write edits straight into the
 * shared list. Row 0 has no delete icon. Other rows report delete taps through OnDelClickListener,
 * and the caller can then call deleteItem. The list is the caller's own and is changed in place by
 * update, deleteItem and the watchers.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.ScenicPolicyBean;

import java.util.List;

/**
 * @功能描述：园区门票价格适配器
 */
public class ScenicPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ScenicPolicyBean> list;
    private int numLimit;//人数限制

    public ScenicPriceAdapter(Context mContext, List<ScenicPolicyBean> list,int numLimit) {
        this.mContext = mContext;
        this.list = list;
        this.numLimit = numLimit;
    }

    /**
     * Appends into the list given to the constructor, which therefore has to be mutable.
     */
    public void update(List<ScenicPolicyBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * After the removal, notifyDataSetChanged rebinds every row so that the positions captured in
     * tags, watchers and delete listeners match the new indices. For example, removing row 1 of 3
     * makes the old row 2 row 1, and it is rebound with position 1.
     */
    public void deleteItem(int position) {
        Log.i("mymy", position + "");
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private OnDelClickListener onDelClickListener;
    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scenic_price_info_show, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyHolder) {
            final MyHolder holder = (MyHolder)viewHolder;

            ScenicPolicyBean bean=list.get(position);
            // Tags are set to the current position before setText below; each watcher writes
            // only while its EditText's tag still holds the position it was bound for.
            holder.edt1.setTag(position);
            holder.edt2.setTag(position);
            holder.edt3.setTag(position);
            // The first policy row hides its delete icon, so it cannot be removed from the screen.
            if (position==0){
                holder.imageView.setVisibility(View.GONE);
            }else {
                holder.imageView.setVisibility(View.VISIBLE);
            }

            // A null or empty value shows as an empty field, so a recycled view does not keep text
            // from its last row.
            if (bean.getUsers()!=null&&bean.getUsers().length()>0){
                holder.edt1.setText(""+bean.getUsers());
            }else {
                holder.edt1.setText("");
            }
            if (bean.getLimits()!=null&&bean.getLimits().length()>0){
                holder.edt2.setText(""+bean.getLimits());
            }else {
                holder.edt2.setText("");
            }
            if (bean.getDiscountPolicy()!=null&&bean.getDiscountPolicy().length()>0){
                holder.edt3.setText(""+bean.getDiscountPolicy());
            }else {
                holder.edt3.setText("");
            }

            //人数限制输入框
            holder.edt1.removeTextChangedListener(holder.watcher1);
            // The watcher is kept in the holder so that the next bind can remove it. It is added
            // after setText, so the text filled in during bind does not fire it.
            holder.edt1.addTextChangedListener(holder.watcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is unboxed to an int and compared with the position captured at
                    // bind, so a watcher from an earlier bind of this holder skips the write.
                    if ((Integer) holder.edt1.getTag() == position) {
                        // Prefixing with "" keeps the stored value a plain string, so clearing the
                        // field stores "" rather than null.
                        list.get(position).setUsers(""+s.toString());
                    }
                }
            });
            //游玩时限的输入框
            holder.edt2.removeTextChangedListener(holder.watcher2);
            holder.edt2.addTextChangedListener(holder.watcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same tag guard as the first field, here for the limits value.
                    if ((Integer) holder.edt2.getTag() == position) {
                        list.get(position).setLimits(""+s.toString());
                    }
                }
            });

            //优惠政策的输入框
            holder.edt3.removeTextChangedListener(holder.watcher3);
            holder.edt3.addTextChangedListener(holder.watcher3 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same tag guard, here for the discount policy text.
                    if ((Integer) holder.edt3.getTag() == position) {
                        list.get(position).setDiscountPolicy(""+s.toString());
                    }
                }
            });

            //删除标签
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        // Passes the position from bind time, which deleteItem's full refresh
                        // keeps in step with the list.
                        onDelClickListener.onDelClick(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    public interface OnDelClickListener {
        void onDelClick(int position);
    }

    /**
     * Holds one row's three input fields and its delete icon.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private EditText edt1, edtRemark,edt2,edt3;
        private ImageView imageView;
        // The watchers of the latest bind, removed at the next one so that they do not pile up.
        private TextWatcher watcher1, watcher2, watcher3;

        public MyHolder(View itemView) {
            super(itemView);

            edt1 = itemView.findViewById(R.id.edt1_scenic_price_info_item);
            edt2 = itemView.findViewById(R.id.edt2_scenic_price_info_item);
            edt3 = itemView.findViewById(R.id.edt3_scenic_price_info_item);
            imageView = itemView.findViewById(R.id.imgDel_item_scenic_price_info_item);
        }
    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, since its size is read directly.
        return list.size();
    }
}
