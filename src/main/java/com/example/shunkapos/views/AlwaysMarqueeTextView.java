/*
 * Reports itself as always focused, so a TextView set up for marquee ellipsizing keeps scrolling
 * even while another view holds focus.
 */
package com.example.shunkapos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Scrolls its marquee text without needing focus. */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
