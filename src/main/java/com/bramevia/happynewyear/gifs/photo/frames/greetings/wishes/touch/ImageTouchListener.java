/*
 * Turns touch events on an ImageView into changes of its image matrix. Each gesture saves a copy
 * of the current matrix when the first finger goes down, or when a second goes down far enough
 * away. Every move then rebuilds the matrix from that copy plus the whole offset, scale or turn
 * since the gesture began, so steps never add up error. mode records whether one finger or two
 * drive the gesture. The matrix is created on the first event and shared by all later ones.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the image of an ImageView with one finger and zooms and turns it with two, through the
 * view's image matrix. The first touch starts from where the view's scale type put the image.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final float minPinch;
    /**
     * Null until the first touch; after that it is the one matrix the listener owns and writes
     * back to the view after every event.
     */
    private Matrix matrix;
    private final Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private final PointF start = new PointF(), mid = new PointF();
    private float oldDistance, oldAngle;

    public ImageTouchListener(Context context) {
        // Two fingers closer than 10 dp are too close to measure a zoom from.
        minPinch = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (matrix == null) {
            matrix = new Matrix(view.getImageMatrix());
            // Switching to MATRIX after the copy stops the view from recomputing its own matrix,
            // so from here on only this listener moves the image.
            view.setScaleType(ImageView.ScaleType.MATRIX);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = distance(event);
                // Below minPinch the mode stays as it was, so a second finger landing right beside
                // the first leaves the drag going.
                if (oldDistance > minPinch) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldAngle = angle(event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, and the finger still down moves nothing until a
            // fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    // Example: fingers 100 px apart at the second finger down and 150 px apart now
                    // give a scale of 1.5 about the midpoint saved then.
                    float scale = distance(event) / oldDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    matrix.postRotate(angle(event) - oldAngle, mid.x, mid.y);
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
