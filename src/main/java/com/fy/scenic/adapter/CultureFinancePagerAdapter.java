/*
 * Supplies ViewPager pages as cards built from CardItem entries, each showing a title and four
 * amounts. It keeps a parallel list of CardView slots, which instantiateItem fills and destroyItem
 * clears. This lets the CardAdapter methods hand out the card at a given position, along with the
 * base elevation taken from the first inflated card.
 */
package com.fy.scenic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.fy.scenic.R;
import com.fy.scenic.bean.CardItem;
import com.fy.scenic.inner.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class CultureFinancePagerAdapter extends PagerAdapter implements CardAdapter {
    private List<CardItem> mData;
    private List<CardView> mViews;
    private float mBaseElevation;

    public CultureFinancePagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * Adds one empty slot to mViews per card so instantiateItem can set each card by position,
     * then keeps the given list as the data.
     */
    public void addCardItem(List<CardItem> cardItem) {
        for (int i = 0; i < cardItem.size(); i++) {
            mViews.add(null);
        }
        mData = cardItem;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not currently instantiated, since destroyItem empties
        // its slot.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_culture_finance_pager_show, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The base elevation is read once, from the first card created while it is still zero. The
        // max elevation is then set to double it, so a base of 4 gives a max of 8.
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
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        TextView tvName = view.findViewById(R.id.tvName_culture_finance_pager_show);
        TextView tvSale = view.findViewById(R.id.tvSale_culture_finance_pager_show);
        TextView tvGet = view.findViewById(R.id.tvGet_culture_finance_pager_show);
        TextView tvPayment = view.findViewById(R.id.tvPayment_culture_finance_pager_show);
        TextView tvDiscount = view.findViewById(R.id.tvDiscount_culture_finance_pager_show);
        tvName.setText(item.getTitle());
        tvSale.setText(item.getSaledAmount() + "");
        tvGet.setText(item.getGetAmount() + "");
        tvPayment.setText(item.getPaymentAmount() + "");
        tvDiscount.setText(item.getDiscountAmount() + "");
    }
}
