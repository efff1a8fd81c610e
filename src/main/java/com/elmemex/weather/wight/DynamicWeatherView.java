/*
 * Holds one BaseType and asks it for a new frame on every draw. The type is laid out again on each
 * size change, or on setType once the view already has a size.
 */
package com.elmemex.weather.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Draws its type every frame while attached. */
public class DynamicWeatherView extends View {

    private BaseType type;

    public DynamicWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BaseType type) {
        this.type = type;
        // A type set before the first layout is generated later by onSizeChanged, so generate
        // never sees a zero size.
        if (getWidth() != 0 && getHeight() != 0) type.generate();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type != null) type.generate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == null) return;
        type.onDraw(canvas);
        // Schedules the next frame.
        postInvalidateOnAnimation();
    }
}
