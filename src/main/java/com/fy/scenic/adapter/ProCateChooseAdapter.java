/*
 * Adapts a list of KindBean categories to the shared name-only row adapter by copying each
 * category's name into a new list once, at construction. Later changes to the KindBean list are
 * not seen by the adapter.
 */
package com.fy.scenic.adapter;

import android.content.Context;

import com.fy.scenic.bean.KindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类选择列表（ListView）：每行显示 KindBean.getName()。点击由调用方的 OnItemClickListener 处理。
 */
public class ProCateChooseAdapter extends ProNormalChooseAdapter {

    public ProCateChooseAdapter(Context context, List<KindBean> list) {
        super(context, names(list));
    }

    private static List<String> names(List<KindBean> list) {
        List<String> names = new ArrayList<>();
        for (KindBean kindBean : list) {
            names.add(kindBean.getName());
        }
        return names;
    }
}
