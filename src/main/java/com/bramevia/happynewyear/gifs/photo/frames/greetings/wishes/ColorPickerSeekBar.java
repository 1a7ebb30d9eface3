/*
 * Turns a SeekBar into a hue picker. The constructor fixes the range at 0..1535 and paints the
 * track as a left-to-right gradient of the same hue stops. It also installs an internal
 * OnSeekBarChangeListener that converts each progress to a colour through colorAt and forwards it,
 * with the touch start and stop events, to the single OnColorSeekbarChangeListener. Registering
 * that listener at once reports the colour of the current progress with fromUser false, so a
 * caller gets an initial colour without touching the bar.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose progress picks a hue along its track: 0 is red, then yellow, green, cyan, blue
 * and magenta, each 256 steps apart, and the last steps lead back towards red. The track shows the
 * same colours. The listener hears the colour for each progress change, and once for the current
 * progress when it is set.
 */
public class ColorPickerSeekBar extends SeekBar {
    /**
     * Only used to draw the track gradient; colorAt computes the same colours arithmetically
     * instead of reading this array.
     */
    static final int[] hueStops = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private OnColorSeekbarChangeListener onColorSeekbarChangeListener;

    public interface OnColorSeekbarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six segments of 256 steps give positions 0..1535; the top value 1535 falls in segment 5
        // at step 255, which is rgb(255, 0, 0) again.
        setMax(6 * 256 - 1);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, hueStops));
        // The SeekBar's own listener slot holds the conversion; each callback skips forwarding
        // while no colour listener is registered.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onColorSeekbarChangeListener != null) {
                    onColorSeekbarChangeListener.onColorChanged(seekBar, colorAt(progress), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onColorSeekbarChangeListener != null) {
                    onColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onColorSeekbarChangeListener != null) {
                    onColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekbarChangeListener onColorSeekbarChangeListener) {
        this.onColorSeekbarChangeListener = onColorSeekbarChangeListener;
        onColorSeekbarChangeListener.onColorChanged(this, colorAt(getProgress()), false);
    }

    /**
     * Progress p lies in segment p / 256, between two hue stops, and p % 256 is how far one channel
     * has moved from the first stop towards the second.
     */
    static int colorAt(int progress) {
        // Example: progress 700 is segment 2 (700 / 256) at step 188 (700 % 256), giving rgb(0,
        // 255, 188), between green and cyan.
        int step = progress % 256;
        switch (progress / 256) {
            case 0:
                return Color.rgb(255, step, 0);
            case 1:
                return Color.rgb(255 - step, 255, 0);
            case 2:
                return Color.rgb(0, 255, step);
            case 3:
                return Color.rgb(0, 255 - step, 255);
            case 4:
                return Color.rgb(step, 0, 255);
            default:
                return Color.rgb(255, 0, 255 - step);
        }
    }
}
