/*
 * Converts dp to whole pixels, caching the density from the first context in a static field. For
 * example, 10 dp at density 2.75 gives 27.5, which truncates to 27.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD;

import android.content.Context;

class DimensionUtils {

  private static float density;

  public static int dpToPx(float dpSize, Context context) {
    if (density == 0) {
      density = context.getResources().getDisplayMetrics().density;
    }

    return  (int)(dpSize * density);
  }
}
