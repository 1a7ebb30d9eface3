/*
 * A falling Sprite with a random speed from 12 to 20 per update, the fastest range of the sprites.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.graphics.Bitmap;

/** A rain drop: falls fast from the top. Unlike the other sprites it takes (width, height). */
public class RainSprite extends Sprite {

	public RainSprite(Bitmap bitmap, int width, int height) {
		super(bitmap, width, height, false, 12f, 20f);
	}
}
