/*
 * Drives the elevation and scale of a ViewPager's cards from its scroll callbacks. The constructor
 * attaches the listener, onPageScrolled turns each scroll frame into a 0 to 1 factor per page, and
 * applyFactor maps that factor to elevation and scale. CardAdapter supplies the page count, each
 * page's CardView and the base elevation. enableScaling sets the shared mScalingEnabled flag that
 * applyFactor reads, and resizes the current card at once.
 */
package com.fy.scenic.helper;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.fy.scenic.inner.CardAdapter;

/**
 * 卡片 ViewPager 的阴影与缩放效果
 * <p>
 * Registers itself as a page-change listener of the pager. While the pages scroll, the card that
 * is coming into view is raised towards baseElevation * MAX_ELEVATION_FACTOR (and, when scaling
 * is enabled, grown towards 1 + SCALE_FACTOR), and the card leaving the view goes back to its
 * base elevation and size. All other cards are kept at rest.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    //选中卡片额外放大的比例
    private static final float SCALE_FACTOR = 0.1f;

    private ViewPager mViewPager;
    private CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        // Registering here makes the effect active as soon as the object is built; the pager then
        // keeps a reference to this listener.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 是否放大当前卡片，立即作用于当前卡片（若已创建）
     */
    public void enableScaling(boolean enable) {
        // The flag is stored before the resize, so later scroll frames also follow the new
        // setting.
        mScalingEnabled = enable;
        CardView currentCard = getCard(mViewPager.getCurrentItem());
        if (currentCard != null) {
            float scale = enable ? 1 + SCALE_FACTOR : 1f;
            currentCard.setScaleX(scale);
            currentCard.setScaleY(scale);
        }
    }

    @Override
    public void transformPage(View page, float position) {
        // The effect is driven from onPageScrolled, where the card of each position is known.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page "position" shows (1 - positionOffset) of itself and page "position + 1" shows the
        // rest, whichever way the user swipes.
        int count = mAdapter.getCount();
        // Every page is visited, not just the two visible ones, so a card left raised by a fast
        // fling returns to rest. Example: position 2 with offset 0.25 gives card 2 a factor of
        // 0.75, card 3 a factor of 0.25 and all other cards 0.
        for (int i = 0; i < count; i++) {
            float factor;
            if (i == position) {
                factor = 1 - positionOffset;
            } else if (i == position + 1) {
                factor = positionOffset;
            } else {
                factor = 0;
            }
            applyFactor(mAdapter.getCardViewAt(i), factor);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * factor 0 = 静止状态，1 = 完全选中
     */
    private void applyFactor(CardView card, float factor) {
        if (card == null) {
            return;
        }
        float baseElevation = mAdapter.getBaseElevation();
        // Elevation runs linearly from base at factor 0 to base * MAX_ELEVATION_FACTOR at factor
        // 1; for example, base 8 and a factor of 3 at half selection give 8 + 8 * 2 * 0.5 = 16.
        card.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * factor);
        // With scaling on, factor 0.5 gives 1 + 0.1 * 0.5 = 1.05; with it off the scale is forced
        // to 1, so the next scroll undoes any earlier growth.
        float scale = mScalingEnabled ? 1 + SCALE_FACTOR * factor : 1f;
        card.setScaleX(scale);
        card.setScaleY(scale);
    }

    /**
     * The card at position, or null when the position is out of range or its page does not exist.
     */
    private CardView getCard(int position) {
        // The bounds check stops getCardViewAt from being asked for a page the adapter lacks, for
        // example when the pager is empty and getCurrentItem is 0.
        if (position < 0 || position >= mAdapter.getCount()) {
            return null;
        }
        return mAdapter.getCardViewAt(position);
    }
}
