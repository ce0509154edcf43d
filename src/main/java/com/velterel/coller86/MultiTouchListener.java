/*
 * Moves, scales and rotates the view it is attached to. ACTION_DOWN records the finger. A second
 * finger records the starting distance, angle, scale and rotation. Each move then applies either
 * the pinch relative to those starts or a drag by the change since the last point. Every event is
 * copied and mapped through the view's matrix before it is read.
 */
package com.velterel.coller86;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers scale and turn it. Touches are read in the parent's
 * frame, so the view's own movement does not feed back into them.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private boolean dragging;
    private float startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The copy is what gets transformed, leaving the incoming event untouched; the copy is
        // recycled before returning.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(e);
                startAngle = angle(e);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    // Scale is relative to the pinch start: fingers 100 px apart at pointer-down
                    // and 150 px now, with a start scale of 1, give 1.5 on both axes.
                    float scale = startScale * distance(e) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Rotation adds the change in the angle of the line between the fingers, so a
                    // turn from 0 to 30 degrees sets the view 30 degrees past its starting
                    // rotation.
                    view.setRotation(startRotation + angle(e) - startAngle);
                } else {
                    // After a pinch the remaining finger starts a new drag from where it is.
                    if (dragging) {
                        view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
                        view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
                    }
                    lastX = e.getX();
                    lastY = e.getY();
                    dragging = true;
                }
                break;
        }
        e.recycle();
        // Returning true claims the gesture, so its later move and pointer events keep arriving
        // here.
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
