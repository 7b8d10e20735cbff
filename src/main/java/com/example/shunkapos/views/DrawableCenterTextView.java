/*
 * A TextView that centres its left compound drawable and its text together as one block. Before
 * the normal drawing, onDraw measures the text width plus the drawable's intrinsic width plus the
 * compound padding. It then shifts the canvas right by half of the view width left over, and
 * super.onDraw draws everything at the shifted position.
 */
package com.example.shunkapos.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一个可以让 文本和文本左上角drawable 居中的  TextView.
 * 该TextView 不可以有 drawableRight以及drawableBottom（相反，drawableLeft和 drawableTop可以同时)
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //获取textView的两个drawable
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = null;
        if (drawables!=null) {
            drawableLeft = drawables[0];
            // Without a left drawable, no shift is applied and drawing is the plain TextView's.
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float contentWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                // For a width of 300, text of 100, a drawable of 24 and padding of 8, content is
                // 132 and the shift is (300 − 132) / 2 = 84 px.
                canvas.translate((getWidth() - contentWidth) / 2, 0);
            }
        }
        //drawableTop 跟随canvas一起平移，故不需要单独设置
        super.onDraw(canvas);
    }
}
