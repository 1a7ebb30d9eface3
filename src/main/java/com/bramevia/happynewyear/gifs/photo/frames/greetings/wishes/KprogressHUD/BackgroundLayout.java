/*
 * Gives a LinearLayout a solid rounded-rectangle background built from a color and a corner
 * radius. Each setter stores its own value, then rebuilds the whole drawable from both stored
 * fields. Whichever setter runs later therefore reuses the other's current value.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

class BackgroundLayout extends LinearLayout {

  private float cornerRadius;
  private int color;

  public BackgroundLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initBackground();
  }

  private void initBackground() {
    // cornerRadius is still 0 at this point, so the default background has square corners until
    // setCornerRadius runs.
    final int defaultColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);

    applyBackground(defaultColor, cornerRadius);
  }

  private void applyBackground(final int color, final float radius) {
    final GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setColor(color);
    drawable.setCornerRadius(radius);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      setBackground(drawable);
    } else {
      //noinspection deprecation
      setBackgroundDrawable(drawable);
    }
  }

  public void setCornerRadius(float dp) {
    this.cornerRadius = DimensionUtils.dpToPx(dp, getContext());
    applyBackground(this.color, this.cornerRadius);
  }


  /**
   * Until this is called, color is 0, so a call to setCornerRadius made before it draws with color
   * 0.
   */
  public void setColor(int color) {
    this.color = color;
    applyBackground(this.color, this.cornerRadius);
  }
}
