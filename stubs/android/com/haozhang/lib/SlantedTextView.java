// Stand-in for SlantedTextView (com.haozhang.lib), which no registry serves: draws a 45-degree band
// across the view's top-right corner in the background colour, with the text (white) along it. The
// text is also the view's content description. It declares no XML attributes.
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();
    private String text = "";

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public SlantedTextView setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
        return this;
    }

    public SlantedTextView setText(String text) {
        this.text = text == null ? "" : text;
        setContentDescription(this.text);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The band lies between two lines at 45 degrees that cut off the corner at distances
        // inner and outer from it, measured along the top and right edges.
        float outer = Math.min(w, h);
        float bandWidth = Math.min(outer * 0.6f, textPaint.getTextSize() * 2.4f);
        float inner = outer - bandWidth;
        band.reset();
        // The band always sits at the top-right corner here; the library draws it at the corner or
        // edge chosen with setMode.
        band.moveTo(w - outer, 0);
        band.lineTo(w - inner, 0);
        band.lineTo(w, inner);
        band.lineTo(w, outer);
        band.close();
        canvas.drawPath(band, bandPaint);

        if (text.length() > 0) {
            float middle = (inner + outer) / 2f;
            float cx = w - middle / 2f;
            float cy = middle / 2f;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.save();
            canvas.rotate(45, cx, cy);
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
            canvas.restore();
        }
    }
}
