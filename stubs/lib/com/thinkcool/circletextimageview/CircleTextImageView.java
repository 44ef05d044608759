/*
 * Stand-in for CircleTextImageView (com.thinkcool.circletextimageview), which no registry serves
 * here: a filled circle with a short text, such as a name's first letter, in its middle.
 */
package com.thinkcool.circletextimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleTextImageView extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill and text colours are fixed and no XML attributes are read, while the real view
        // takes its colours from attributes.
        circlePaint.setColor(Color.parseColor("#1E6FD9"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        textPaint.setTextSize(Math.min(cx, cy));
        canvas.drawText(text.toUpperCase(), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
