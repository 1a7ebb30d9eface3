/*
 * An ImageView that turns its spinner image 30 degrees per step around its center, redrawing after
 * each step. A self-reposting Runnable drives the steps while the view is attached: attaching
 * starts it, and detaching clears the flag that lets it repost.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

class SpinnerView extends ImageView implements ProgressView {

    private float rotation;
    private int period;
    private boolean spinning;
    private Runnable spinRunnable;

    public SpinnerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setImageResource(R.drawable.kprogresshud_spinner);
        // Twelve steps of 30 degrees make one turn, so at 83 ms per step one turn takes 996 ms.
        period = 1000 / 12;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps the angle from 0 to 330 degrees; for example, 330 plus 30 gives 360, which
                // becomes 0.
                rotation = rotation < 360 ? rotation : rotation - 360;
                invalidate();
                if (spinning) {
                    postDelayed(this, period);
                }
            }
        };
    }

    @Override
    public void setAnimationSpeed(float speed) {
        // 1000 / 12 is integer 83 before dividing by the float, e.g. 2 gives 41 ms. A speed of
        // 0 gives infinity, which casts to Integer.MAX_VALUE.
        period = (int)(1000 / 12 / speed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int absoluteWidth = getWidth();
        final int absoluteHeight = getHeight();
        final int x = absoluteWidth / 2;
        final int y = absoluteHeight / 2;
        // Rotates the canvas about the view's center before the image draws, so the drawable
        // appears turned by rotation degrees.
        canvas.rotate(rotation, x, y);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }
}
