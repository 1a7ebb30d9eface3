/*
 * Steps each wallpaper Sprite kind directly on a 200×600 surface with a 20×30 bitmap, with no
 * engine involved. assertCourse follows one sprite for 1000 updates, and the touch test drives
 * updateTouched until the sprite lets go. RainSprite is passed the width before the height; the
 * other kinds take the height first.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    private static final int W = 200, H = 600;
    private final Bitmap bmp = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);

    /** Each kind moves its way every step, starts afresh at its entry edge past the far one, and never leaves the surface. */
    private void assertCourse(Sprite s, boolean rising, boolean sway) {
        float startY = rising ? H - 30 : 0;
        assertEquals(startY, s.getY(), 0f);
        int restarts = 0, sways = 0;
        for (int i = 0; i < 1000; i++) {
            float x = s.getX(), y = s.getY();
            s.update(sway);
            // Landing exactly on the entry edge (570 for risers, 0 for fallers) counts as a
            // restart; any other step must move the right way.
            if (s.getY() == startY) restarts++;
            else {
                assertTrue(rising ? s.getY() < y : s.getY() > y);
                if (s.getX() != x) sways++;
            }
            assertTrue(s.getX() >= 0 && s.getX() <= W - 20 && s.getY() >= 0 && s.getY() <= H - 30);
        }
        assertTrue(restarts > 0);
        // update(true) must sway sideways at least once, and update(false) never.
        assertEquals(sway, sways > 0);
    }

    @Test
    public void snowAndRainFallBubblesAndLoveRise() {
        assertCourse(new SnowflakeSprite(bmp, H, W), false, true);
        assertCourse(new RainSprite(bmp, W, H), false, true);
        assertCourse(new BubbleSprite(bmp, H, W), true, false);
        assertCourse(new LoveSprite(bmp, H, W, 0), true, true);
        assertCourse(new LoveSprite(bmp, H, W, 1), false, true);
    }

    @Test
    public void touchedSpriteMovesAwayThenBackOnCourse() {
        SnowflakeSprite s = new SnowflakeSprite(bmp, H, W);
        s.update(false);
        // The touch sits 5 px from the center on each axis, horizontally toward the nearer edge,
        // about 7.1 px away; each step must push the sprite farther.
        float tx = s.getX() + 10 + (s.getX() < W / 2 ? -5 : 5), ty = s.getY() + 15 - 5;
        s.setTouched(true);
        double distance = 5;
        while (s.isTouched()) {
            s.updateTouched(tx, ty);
            double now = Math.hypot(s.getX() + 10 - tx, s.getY() + 15 - ty);
            assertTrue(now > distance);
            distance = now;
        }
        assertTrue(distance > 60);
        float y = s.getY();
        s.update(false);
        assertTrue(s.getY() > y);
    }
}
