/*
 * A Robolectric shadow for the internal surface holder that lets wallpaper drawing code run
 * off-device. Each locked canvas is backed by a bitmap, and each post is counted.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The display is the device's: this gives a wallpaper engine's surface holder a Bitmap to draw on and counts posted frames. */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowBaseSurfaceHolder {
    /**
     * Each lock hands out a fresh 300 by 500 ARGB bitmap, so nothing drawn carries over from one
     * frame to the next.
     */
    static final int WIDTH = 300, HEIGHT = 500;
    /**
     * Static and never reset here, so a test should compare it before and after.
     */
    static int frames;

    @Implementation
    protected Canvas lockCanvas() {
        return new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        // The posted canvas is dropped; only the count records the frame.
        frames++;
    }
}
