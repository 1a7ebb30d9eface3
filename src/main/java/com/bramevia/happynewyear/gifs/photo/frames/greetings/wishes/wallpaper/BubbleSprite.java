/*
 * A rising Sprite with a random speed from 2 to 5 per update; it takes height before width.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.graphics.Bitmap;

/** A water bubble: rises from the bottom. */
public class BubbleSprite extends Sprite {

	public BubbleSprite(Bitmap bitmap, int height, int width) {
		super(bitmap, width, height, true, 2f, 5f);
	}
}
