/*
 * Subclasses only choose the direction and the speed range. The caller drives every frame: it
 * calls update, or updateTouched while isTouched is true, and then draw. setTouched sets up a push
 * that shrinks by one each step.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One picture of the live wallpaper. It enters at one edge of the surface, moves a step per frame
 * towards the other edge and starts afresh there, so it never leaves the surface. A touched sprite
 * is pushed away from the touch point, slowing down, and then goes on along its course.
 */
public abstract class Sprite {

	private static final int PUSH_STEP = 12;
	private static final float SWAY = 2f;
	static final Random random = new Random();

	private final Bitmap bitmap;
	private final int width, height;
	private final boolean rising;
	private final float minSpeed, maxSpeed;
	/**
	 * x and y are the bitmap's top-left corner in surface pixels; each update adds speed to y or
	 * takes it away.
	 */
	private float x, y, speed, swayPhase;
	private boolean touched;
	private int push;

	Sprite(Bitmap bitmap, int width, int height, boolean rising, float minSpeed, float maxSpeed) {
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		this.rising = rising;
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		reset();
	}

	/** Back to a fresh start: a random column on the edge it enters from, a new speed. */
	public void reset() {
		// x runs from 0 to width minus the bitmap width, so the whole bitmap fits across.
		x = random.nextFloat() * (width - bitmap.getWidth());
		y = rising ? height - bitmap.getHeight() : 0;
		speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
		// The phase is picked from about one full turn of the sine, so swaying sprites drift out
		// of step with each other.
		swayPhase = random.nextFloat() * 6.28f;
		touched = false;
	}

	/** One step along the course; with sway it also drifts from side to side. */
	public void update(boolean sway) {
		y += rising ? -speed : speed;
		if (sway) {
			swayPhase += 0.1f;
			x = clamp(x + (float) Math.sin(swayPhase) * SWAY, width - bitmap.getWidth());
		}
		// A sprite is reset once its top-left corner leaves the range 0 to height minus the bitmap
		// height, so a rising sprite that starts at the bottom crosses the whole surface first.
		if (y < 0 || y > height - bitmap.getHeight())
			reset();
	}

	/** One step straight away from the touch point; after PUSH_STEP slowing steps it is back on its course. */
	public void updateTouched(float touchX, float touchY) {
		float dx = x + bitmap.getWidth() / 2f - touchX;
		float dy = y + bitmap.getHeight() / 2f - touchY;
		// The floor of 1 keeps a touch on the exact centre from dividing by zero; the push is then
		// zero.
		float distance = Math.max(1f, (float) Math.hypot(dx, dy));
		// Example: a touch 30 px left of the centre with push 12 moves the sprite 12 px right,
		// then 11, 10 and so on down to 1, after which touched turns false.
		x = clamp(x + dx / distance * push, width - bitmap.getWidth());
		y = clamp(y + dy / distance * push, height - bitmap.getHeight());
		if (--push <= 0)
			touched = false;
	}

	private static float clamp(float value, float max) {
		return Math.max(0, Math.min(max, value));
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
		push = PUSH_STEP;
	}
}
