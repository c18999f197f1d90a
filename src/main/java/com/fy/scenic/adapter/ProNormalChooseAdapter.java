/*
 * Feeds a ListView with one text row per string and reuses recycled row views through a holder
 * kept in the view's tag. getCount reports zero for a null list, and getItemId is simply the
 * position. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fy.scenic.R;

import java.util.List;

/**
 * 分类名列表（ListView，商品管理“全部分类”弹窗等）：每行显示一个分类名。点击由调用方的 OnItemClickListener 处理。
 */
public class ProNormalChooseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public ProNormalChooseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when convertView is null. A recycled row carries its holder
        // in its tag, which saves the findViewById lookup on every bind.
        MyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pro_normal_choose, parent, false);
            holder = new MyHolder();
            holder.tvName = convertView.findViewById(R.id.tvName_item_proNormalChoose);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        holder.tvName.setText(mList.get(position));
        return convertView;
    }

    static class MyHolder {
        TextView tvName;
    }
}
