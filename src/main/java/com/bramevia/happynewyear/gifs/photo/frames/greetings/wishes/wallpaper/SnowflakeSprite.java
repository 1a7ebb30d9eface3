/*
 * A falling Sprite with a random speed from 1.5 to 4 per update; it takes height before width.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.graphics.Bitmap;

/** A snowflake: falls slowly from the top. */
public class SnowflakeSprite extends Sprite {

	public SnowflakeSprite(Bitmap bitmap, int height, int width) {
		super(bitmap, width, height, false, 1.5f, 4f);
	}
}
