/*
 * Maps mode to the rising flag of Sprite, with a random speed from 2 to 5 per update.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.graphics.Bitmap;

/** A love symbol: with mode 0 it rises from the bottom, with any other mode it falls from the top. */
public class LoveSprite extends Sprite {

	public LoveSprite(Bitmap bitmap, int height, int width, int mode) {
		super(bitmap, width, height, mode == 0, 2f, 5f);
	}
}
