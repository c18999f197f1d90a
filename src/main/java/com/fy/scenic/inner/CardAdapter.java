/*
 * Supplies a card count, base elevation and per-position card views.
 */
package com.fy.scenic.inner;

import androidx.cardview.widget.CardView;

/**
 * 卡片适配器接口
 */

public interface CardAdapter {

    //最大阴影高度系数
    int MAX_ELEVATION_FACTOR = 2;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
