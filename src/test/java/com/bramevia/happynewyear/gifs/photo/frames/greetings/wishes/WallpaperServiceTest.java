/*
 * Drives the engine of Wallpaper_Service under Robolectric on a simulated clock. Sprites must move
 * and stay on the surface, and a touched flake must be pushed away. Preference edits must reach
 * the running frames, and a double tap must open LaunchPage only when it is enabled. start() must
 * run first, because it sets prefs and engine. After that, frames() advances the clock, sprites()
 * reads the engine's private lists by reflection and touch() feeds the engine MotionEvents.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.ShadowBaseSurfaceHolder.HEIGHT;
import static com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.ShadowBaseSurfaceHolder.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseSurfaceHolder.class)
public class WallpaperServiceTest {
    private SharedPreferences prefs;
    private WallpaperService.Engine engine;

    /** Starts the wallpaper on the given preferences, as the system does, and gives it a surface. */
    private void start(String direction, int count, boolean doubleTap) {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("Heart_direction", direction).putInt("bubblenumber", count).putBoolean("double_tap", doubleTap).commit();
        // frames is static and outlives an engine, so it is zeroed before the new engine exists;
        // the later frame count then covers this engine alone.
        ShadowBaseSurfaceHolder.frames = 0;
        engine = Robolectric.setupService(Wallpaper_Service.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
    }

    private void frames(int n) {
        // Runs every main-looper task that falls due within n ms of simulated time; frames(30)
        // means 30 ms, not 30 promised draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n));
    }

    @SuppressWarnings("unchecked")
    private List<Sprite> sprites(String list) throws Exception {
        // The list returned is the engine's live object, so a list fetched before a preference
        // change still shows the engine's later edits to it.
        Field field = engine.getClass().getDeclaredField(list);
        field.setAccessible(true);
        return (List<Sprite>) field.get(engine);
    }

    private static void assertOnSurface(Sprite s) {
        assertTrue(s.getX() >= 0 && s.getX() <= WIDTH - s.getBitmap().getWidth());
        assertTrue(s.getY() >= 0 && s.getY() <= HEIGHT - s.getBitmap().getHeight());
    }

    private void touch(int action, long downTime, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(downTime, downTime + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0));
    }

    @Test
    public void drawsMovingSnowReactsToTouchAndDoubleTapOpensHome() throws Exception {
        start("0", 3, true);
        frames(30);
        assertTrue(ShadowBaseSurfaceHolder.frames >= 30);
        List<Sprite> snow = sprites("snowflakes");
        assertEquals(3, snow.size());
        for (int i = 0; i < 100; i++) {
            float y = snow.get(0).getY();
            frames(1);
            assertNotEquals(y, snow.get(0).getY(), 0f);
            for (Sprite s : snow) assertOnSurface(s);
        }

        Sprite flake = snow.get(0);
        float cx = flake.getX() + flake.getBitmap().getWidth() / 2f, cy = flake.getY() + flake.getBitmap().getHeight() / 2f;
        // The touch lies 30 px from the flake's center on each axis, toward the nearer edges, so
        // the push away from it heads into the surface.
        float tx = cx + (cx < WIDTH / 2 ? -30 : 30), ty = cy + (cy < HEIGHT / 2 ? -30 : 30);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, tx, ty);
        assertTrue(flake.isTouched());
        touch(MotionEvent.ACTION_UP, t, tx, ty);
        frames(5);
        float moved = (float) Math.hypot(flake.getX() + flake.getBitmap().getWidth() / 2f - tx, flake.getY() + flake.getBitmap().getHeight() / 2f - ty);
        // The center started hypot(30, 30) ≈ 42.4 px from the touch, so after 5 ms it must be at
        // least 20 px farther off.
        assertTrue(moved > Math.hypot(30, 30) + 20);

        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 10, 10);
        touch(MotionEvent.ACTION_UP, t, 10, 10);
        // This down comes 100 ms after the first tap's 50 ms press ends, a gap the test expects
        // the engine to count as a double tap.
        touch(MotionEvent.ACTION_DOWN, t + 150, 10, 10);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchPage.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void directionAndCountChangesApplyToNextFrames() throws Exception {
        start("0", 2, false);
        frames(20);
        List<Sprite> snow = sprites("snowflakes"), bubbles = sprites("hearts");
        prefs.edit().putString("Heart_direction", "2").commit();
        float snowY = snow.get(0).getY(), bubbleY = bubbles.get(0).getY();
        frames(1);
        // Under direction "2" the snow must stand exactly still, while the bubble rises or sits at
        // its restart position on the bottom edge.
        assertEquals(snowY, snow.get(0).getY(), 0f);
        assertTrue(bubbles.get(0).getY() < bubbleY || bubbles.get(0).getY() == HEIGHT - bubbles.get(0).getBitmap().getHeight());

        // Five items in the list fetched earlier mean the engine resized that same list instead of
        // swapping in a new one.
        prefs.edit().putInt("bubblenumber", 5).commit();
        frames(30);
        assertEquals(5, bubbles.size());

        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 10, 10);
        touch(MotionEvent.ACTION_UP, t, 10, 10);
        touch(MotionEvent.ACTION_DOWN, t + 150, 10, 10);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
