/*
 * Feeds a ViewPager with one card page per store finance entry, each showing a title and three
 * amounts. Alongside the data it keeps mViews, which holds the CardView of each page at the same
 * index and null while that page is not attached. getCardViewAt and getBaseElevation expose these
 * through the CardAdapter interface. addCardItem has to run before the pager asks for pages,
 * because instantiateItem writes into mViews by position.
 */
package com.fy.scenic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.fy.scenic.R;
import com.fy.scenic.bean.StoreFinanceBean;
import com.fy.scenic.inner.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<StoreFinanceBean> mData;
    private float mBaseElevation;
    private List<CardView> mViews;

    public CardPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * Adds one null slot to mViews per entry, so slot i exists before page i is built. Then it
     * replaces mData with the given list.
     */
    public void addCardItem(List<StoreFinanceBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mViews.add(null);
        }
        mData = list;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_card_vp_show, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The first card built sets the base elevation from its layout value, and later cards
        // reuse it. With a base of 4, every card gets a maximum of 8, so a card can be raised up
        // to twice its resting elevation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 2);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null for a page that has been removed from
        // the pager.
        mViews.set(position, null);
    }

    private void bind(StoreFinanceBean item, View view) {
        TextView tvTitle = view.findViewById(R.id.tvTitle_card_store_finance_show);
        TextView tvM1 = view.findViewById(R.id.tvM1_card_store_finance_show);
        TextView tvM2 = view.findViewById(R.id.tvM2_card_store_finance_show);
        TextView tvM3 = view.findViewById(R.id.tvM3_card_store_finance_show);

        tvTitle.setText(item.getTitle());
        // The amounts are turned into text by string concatenation, so they appear in Java's
        // default string form for their type.
        tvM1.setText(item.getCashMoney() + "");
        tvM2.setText(item.getWaitMoney() + "");
        tvM3.setText(item.getExpressMoney() + "");
    }

}
