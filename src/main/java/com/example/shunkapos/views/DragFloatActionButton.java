/*
 * Handles its own touch stream: a press records the start point, movement past the system touch
 * slop switches to dragging and moves the view by raw-coordinate deltas, and a release fires a
 * click only if no drag began. Raw screen coordinates are used because the view itself moves,
 * which would shift view-local ones.
 */
package com.example.shunkapos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/** A floating button the user can drag inside its parent; a drag is not a click. */
public class DragFloatActionButton extends ImageView {

    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Slop is measured from the down point, not the last point, so slow movement still
                // counts once the total distance passes it.
                if (!dragging && Math.hypot(x - downX, y - downY) > slop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging && getParent() instanceof View) {
                    View parent = (View) getParent();
                    // Clamped to 0 through parent size minus own size, so the button stays fully
                    // inside its parent.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + x - lastX)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + y - lastY)));
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Consuming every event keeps the later MOVE and UP events coming to this view.
        return true;
    }
}
