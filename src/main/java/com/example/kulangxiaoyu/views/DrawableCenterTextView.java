/*
 * Text view that centres its left compound drawable together with its text. Before the normal
 * drawing, the canvas is shifted right by half the space left over after the drawable, its padding
 * and the measured text width.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText
                        (getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // E.g. width 300, text 100, drawable 24 and padding 8 give body 132 and a shift of
                // (300 - 132) / 2 = 84 px. Only a left drawable causes the shift, and the whole
                // text is measured as one run.
                float x = (getWidth() - bodyWidth) / 2.0f;
                canvas.translate(x, 0);
            }
        }
        super.onDraw(canvas);
    }
}
