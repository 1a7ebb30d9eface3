/*
 * Converts density-independent pixels to screen pixels for the sticker views, using the display
 * density of the given context's resources.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

import android.content.Context;

public class DimenUtils {

    // Rounds to the nearest pixel: 100 dp at density 3 gives 300 px.
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
