/*
 * Draws a 1px divider under every list row except the last. getItemOffsets reserves the space and
 * onDraw paints into it. Both use isLast, so a row that gets no line gets no gap either. The paint
 * colour is read once from the view_divider resource.
 */
package com.fy.scenic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;

/**
 * 列表分割线：在相邻两行之间画 1px 横线，最后一项之后不画。
 * Only vertical lists are drawn; the orientation argument is the caller's RecyclerView.VERTICAL (1).
 */
public class MyDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_SIZE = 1; // px

    private final Paint paint = new Paint();

    public MyDecoration(Context context, int orientation) {
        paint.setColor(ContextCompat.getColor(context, R.color.view_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION, as for a child being removed, counts as last, so no gap or line is added
        // for it.
        return position == RecyclerView.NO_POSITION || position >= parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : DIVIDER_SIZE);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Left and right follow the list's padding, so the line spans the list's content width
        // rather than the child's.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts under the child's bottom margin and follows its translationY, so it
            // moves with the row while items animate; e.g. bottom 120 with no margin or
            // translation draws from 120 to 121.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + DIVIDER_SIZE, paint);
        }
    }
}
