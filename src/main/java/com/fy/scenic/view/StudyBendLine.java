/*
 * Draws a line chart from two lists that the view holds. updateData replaces the lists and
 * invalidates the view. onDraw gives each index one equal-width slot and scales each value between
 * the lower and the higher of 0 and the data. It then draws the axes, the polyline, the points
 * with their formatted values, and the labels. Values and labels are matched by index, and the
 * number of slots comes from the longer list.
 */
package com.fy.scenic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fy.scenic.R;
import com.fy.scenic.utils.DoubleFormatInt;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：x 轴为标签（如 "MM-dd"），y 方向按数值在 [min(0,最小值), max(0,最大值)] 之间缩放。
 * updateData copies both lists (the caller reuses and clears its own) and redraws. Each point is
 * drawn with its value above it; the label of point i is drawn under the x axis (thinned out when
 * they would overlap). A null value counts as 0.
 */
public class StudyBendLine extends View {

    private final List<Double> values = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StudyBendLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(ContextCompat.getColor(context, R.color.view_chart_axis));
        axisPaint.setStrokeWidth(dp(1));
        linePaint.setColor(ContextCompat.getColor(context, R.color.view_chart_line));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        pointPaint.setColor(ContextCompat.getColor(context, R.color.view_chart_line));
        textPaint.setColor(ContextCompat.getColor(context, R.color.view_chart_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    /**
     * 更新数据并重绘：values[i] 为第 i 个点的数值，labels[i] 为其 x 轴标签。
     */
    public void updateData(List<Double> values, List<String> labels) {
        this.values.clear();
        this.labels.clear();
        this.values.addAll(values);
        this.labels.addAll(labels);
        invalidate();
    }

    /**
     * Returns a copy, so changing the result leaves the chart unchanged.
     */
    public List<Double> getValues() {
        return new ArrayList<>(values);
    }

    public List<String> getLabels() {
        return new ArrayList<>(labels);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private double valueAt(int i) {
        Double d = values.get(i);
        // NaN and infinite values are drawn as 0 too, so they cannot stretch the scale.
        return (d == null || d.isNaN() || d.isInfinite()) ? 0 : d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses 300 by 180 dp for wrap_content, capped by the parent's limit, and the
        // given size for an exact spec.
        int w = resolveSize((int) dp(300), widthMeasureSpec);
        int h = resolveSize((int) dp(180), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textH = textPaint.getTextSize();
        float left = getPaddingLeft() + dp(8);
        float right = getWidth() - getPaddingRight() - dp(8);
        float top = getPaddingTop() + textH + dp(8);               // room for value texts
        float bottom = getHeight() - getPaddingBottom() - textH - dp(8); // room for labels
        // The view is too small to hold the text margins, so nothing is drawn, not even the axes.
        if (right <= left || bottom <= top) {
            return;
        }

        // axes
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);

        // Extra labels get slots of their own, so all points move closer together when there are
        // more labels than values; with no data only the axes remain.
        int n = Math.max(values.size(), labels.size());
        if (n == 0) {
            return;
        }
        float step = (right - left) / n;

        // Starting both at 0 keeps the zero line in range: values 5, 10 and -5 give min -5, max 10
        // and range 15, so 10 sits at the top, -5 at the bottom and 0 one third of the way up.
        double min = 0, max = 0;
        for (int i = 0; i < values.size(); i++) {
            min = Math.min(min, valueAt(i));
            max = Math.max(max, valueAt(i));
        }
        double range = max - min;
        // All-zero values, or no values at all, give range 0; using 1 avoids dividing by zero and
        // puts every point on the x axis.
        if (range <= 0) {
            range = 1;
        }

        // polyline, then the points with their values on top of it
        path.reset();
        float[] xs = new float[values.size()];
        float[] ys = new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            // Each point sits in the middle of its slot: 300px between the axes with 4 slots gives
            // step 75 and x at 37.5, 112.5, 187.5 and 262.5 past left.
            xs[i] = left + step * (i + 0.5f);
            ys[i] = (float) (bottom - (valueAt(i) - min) / range * (bottom - top));
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < values.size(); i++) {
            canvas.drawCircle(xs[i], ys[i], dp(3), pointPaint);
            // The value's baseline sits 6dp above the point; the top margin of one text height
            // plus 8dp leaves room for the text of the highest value.
            canvas.drawText(DoubleFormatInt.formatDouble(valueAt(i)), xs[i], ys[i] - dp(6), textPaint);
        }

        // labels under the x axis, every k-th one so they do not overlap
        float widest = 0;
        for (String s : labels) {
            if (s != null) {
                widest = Math.max(widest, textPaint.measureText(s));
            }
        }
        // every is how many slots one label needs: a widest label of 60px plus a 4px gap over a
        // 30px step gives ceil(2.13) = 3, so labels 0, 3, 6 and so on are drawn.
        int every = Math.max(1, (int) Math.ceil((widest + dp(4)) / step));
        for (int i = 0; i < labels.size(); i += every) {
            String s = labels.get(i);
            if (s != null) {
                canvas.drawText(s, left + step * (i + 0.5f), bottom + dp(4) + textH, textPaint);
            }
        }
    }
}
