/*
 * A single-line TextView that scrolls without end: a marquee only runs while the view is selected,
 * which the constructor sets, and a repeat limit of -1 means it never stops.
 */
package com.example.ylc_gys.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动文字（跑马灯）
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }
}
