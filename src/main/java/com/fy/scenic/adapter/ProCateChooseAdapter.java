package com.fy.scenic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fy.scenic.R;
import com.fy.scenic.bean.KindBean;

import java.util.List;

/**
 * 商品分类选择列表（ListView）：每行显示 KindBean.getName()。点击由调用方的 OnItemClickListener 处理。
 */
public class ProCateChooseAdapter extends BaseAdapter {
    private Context mContext;
    private List<KindBean> mList;

    public ProCateChooseAdapter(Context context, List<KindBean> list) {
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
        MyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pro_cate_choose, parent, false);
            holder = new MyHolder();
            holder.tvName = convertView.findViewById(R.id.tvName_item_proCateChoose);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        holder.tvName.setText(mList.get(position).getName());
        return convertView;
    }

    static class MyHolder {
        TextView tvName;
    }
}
