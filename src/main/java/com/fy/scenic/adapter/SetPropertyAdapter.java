/*
 * Edits a list of attribute name and value pairs in SetPropertyBean rows. Each bind fills two
 * emoji-checking edit fields and attaches TextWatchers that copy edits back into the shared list.
 * Each watcher is guarded by the field's tag, so only the watcher for the row's current position
 * writes. Row 0 has no delete icon. For the other rows, a delete tap removes the row through
 * deleteItem, unless flag is "edit", in which case a toast is shown instead.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.bean.SetPropertyBean;
import com.fy.scenic.view.ContainsEmojiEditText;

import java.util.List;

/**
 * @功能描述：设置属性适配器
 */
public class SetPropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SetPropertyBean> mDemoList;
    private String flag;

    public SetPropertyAdapter(Context context, List<SetPropertyBean> demoList, String flag) {
        mContext = context;
        mDemoList = demoList;
        this.flag = flag;
    }

    /**
     * Appends into the constructor's list, which must be non-null and mutable.
     */
    public void update(List<SetPropertyBean> list) {
        mDemoList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pro_release_property,viewGroup,false);
        return new DemoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DemoHolder demoHolder = (DemoHolder)holder;
        SetPropertyBean d = mDemoList.get(position);
        // Hiding the delete icon on row 0 matches deleteItem, which refuses position 0 anyway.
        if (position==0){
            demoHolder.imageView.setVisibility(View.GONE);
        }else {
            demoHolder.imageView.setVisibility(View.VISIBLE);
        }
        // The tag is set before setText, so watchers left on this recycled field from earlier
        // binds see a different position and do not overwrite another row's bean.
        demoHolder.edtName.setTag(position);
        demoHolder.edtName.setText(d.getAttrName());
        demoHolder.edtContent.setTag(position);
        // A null or empty value is shown as an empty field instead of the text "null".
        if (d.getAttrValue() != null && !d.getAttrValue().equals("")) {
            demoHolder.edtContent.setText(""+d.getAttrValue());
        } else {
            demoHolder.edtContent.setText("");
        }

        // Watchers are added on every bind and earlier ones stay attached, so correct writes
        // depend on the tag check inside afterTextChanged.
        demoHolder.edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Writes the name only while the field's tag still equals the position this
                // watcher was created for.
                if((Integer)demoHolder.edtName.getTag()==position){
                    mDemoList.get(position).setAttrName(editable.toString());
                }
            }
        });
        //属性内容的输入框
        demoHolder.edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if((Integer)demoHolder.edtContent.getTag()==position){
                    // Both branches store the field's text, so an emptied field stores "" and
                    // never null.
                    if(s.toString().equals("")){
                        mDemoList.get(position).setAttrValue("");
                    }else {
                        mDemoList.get(position).setAttrValue(s.toString());
                    }
                }
            }
        });
        //删除标签
        demoHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "edit" blocks deletion; a null flag or any other value
                // allows it.
                if (flag!=null&&flag.equals("edit")){
                    Toast.makeText(mContext, "编辑，暂不可删除", Toast.LENGTH_SHORT).show();
                }else {
                    // Uses the position captured at bind time; deleteItem's full refresh then
                    // rebinds with the new indices.
                    deleteItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mDemoList == null ? 0 : mDemoList.size();
    }

    public void deleteItem(int position) {
        // Position 0 is never removed, and nothing happens when the list is null or empty.
        if (position != 0) {
            if (mDemoList != null && !mDemoList.isEmpty()) {
                Log.i("mymy", position + "");
                mDemoList.remove(position);
                notifyItemRemoved(position);
                // The full refresh after the removal re-captures positions in tags and listeners
                // for all rows that shifted up.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the name field, the content field and the delete icon of one attribute row.
     */
    public class DemoHolder extends RecyclerView.ViewHolder{

        ContainsEmojiEditText edtName,edtContent;//属性名称和内容
        ImageView imageView;

        public DemoHolder(View itemView) {
            super(itemView);

            edtName=itemView.findViewById(R.id.edt_name_EventReleaseFeeAt_item);
            edtContent=itemView.findViewById(R.id.edt_count_EventReleaseFeeAt_item);
            imageView=itemView.findViewById(R.id.img_del_event_release_fee);
        }
    }
}
