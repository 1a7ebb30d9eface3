/*
 * Draws a horizontal colour bar and turns touches into colours. onSizeChanged rebuilds the
 * gradient shader for the current width, onDraw fills the view with it and draws a marker at
 * colorBarPosition, and onTouchEvent maps the touch x to a position 0..100, stores it, redraws and
 * reports the colour that colorAt blends there. The shader and colorAt spread the same stops
 * evenly, so the reported colour follows what is drawn under the finger, to within one position
 * step.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of colours, black through the rainbow to white. A touch picks the colour under
 * it, blended between the two nearest stops, and reports it with its bar position (0 to 100).
 * There is no alpha bar, so the alpha bar position is always 0 and the colours are opaque.
 */
public class ColorSeekBar extends View {
    static final int[] colorStops = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    static final int maxPosition = 100;

    private final Paint paint = new Paint();
    private OnColorChangeListener onColorChangeListener;
    private int colorBarPosition;

    public interface OnColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each size change because the gradient's end point is the view width; until
        // the first size change the paint has no shader.
        paint.setShader(new LinearGradient(0, 0, w, 0, colorStops, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // A white marker shows the picked position.
        Paint marker = new Paint();
        marker.setColor(Color.WHITE);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(4);
        // Example: position 50 on a 400 px wide bar puts the marker at x = 200.
        float x = getWidth() * colorBarPosition / (float) maxPosition;
        canvas.drawLine(x, 0, x, getHeight(), marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping to 0..1 pins drags past either edge to the ends, and Math.max(1, width) avoids
        // a division by zero before layout.
        float fraction = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        colorBarPosition = Math.round(fraction * maxPosition);
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChange(colorBarPosition, 0, colorAt(colorBarPosition));
        }
        // Returning true for every action, including ACTION_DOWN, keeps the following move events
        // coming, so dragging updates continuously.
        return true;
    }

    /**
     * The colour at a bar position: the stops are spread evenly over 0 to maxPosition and the
     * channels are blended linearly between the two around the position.
     */
    static int colorAt(int position) {
        float f = position * (colorStops.length - 1) / (float) maxPosition;
        // Position 100 gives f = 7, one past the last pair, so i is capped at 6 and t becomes 1,
        // returning white.
        int i = Math.min((int) f, colorStops.length - 2);
        float t = f - i;
        int from = colorStops[i], to = colorStops[i + 1];
        // Example: position 50 gives f = 3.5, i = 3 (green) and t = 0.5 towards cyan, so the
        // result is rgb(0, 255, 128).
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
