/*
 * A frame layout that fills its whole area with a scrim color and then erases fully transparent
 * circular holes in it, one per circle given to setCircles. Replacing the list triggers a redraw.
 */
package com.selrator.garladex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrator.garladex.R;
import com.selrator.garladex.model.OverlayCircle;

import java.util.ArrayList;

public class TransparentCircleOverlay extends FrameLayout {
    private ArrayList<OverlayCircle> circles;
    private Paint paint;
    private int scrimColor = getResources().getColor(R.color.scrim_transparent_color);

    public TransparentCircleOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // required for onDraw() to be called.
        setWillNotDraw(false);
        // The hardware layer gives the CLEAR transfer mode an offscreen buffer to erase into, so
        // the holes show the content behind the view instead of black.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        paint = new Paint();
        // CLEAR zeroes color and alpha wherever this paint draws, so each drawn circle removes the
        // scrim inside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setCircles(ArrayList<OverlayCircle> circles) {
        this.circles = circles;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(scrimColor);
        if (circles != null && circles.size() > 0) {
            for (OverlayCircle item : circles) {
                canvas.drawCircle(item.getCenterX(), item.getCenterY(), item.getRadius(), paint);
            }
        }
    }
}
