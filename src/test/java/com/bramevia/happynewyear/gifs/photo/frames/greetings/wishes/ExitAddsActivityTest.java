/*
 * Robolectric tests of the exit screen, which the front screen opens for a result on back press;
 * the result code the exit screen sets decides whether the front screen finishes. openExit presses
 * back, keeps the started intent in a one-element array, and builds the exit activity from that
 * same intent. Each step can then hand the result back through receiveResult. pollStopped reads
 * the exit screen's private executor by reflection and is shared with MainAdsLoaderTest.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.ExitAddsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class ExitAddsActivityTest {

    /**
     * The request intent comes back through started[0] and the built activity through the return
     * value, because callers need both to route the exit screen's result back to front.
     */
    private static ExitAddsActivity openExit(FrontActivity front, Intent[] started) {
        front.onBackPressed();
        started[0] = shadowOf(front).getNextStartedActivityForResult().intent;
        assertEquals(ExitAddsActivity.class.getName(), started[0].getComponent().getClassName());
        // setup() runs create, start and resume, so the grid and buttons can be found as soon as
        // this returns.
        return Robolectric.buildActivity(ExitAddsActivity.class, started[0]).setup().get();
    }

    /** Whether the exit screen's poll for the ads file has stopped. */
    static boolean pollStopped(ExitAddsActivity exit) throws Exception {
        // Depends on the field being named "scheduler" and holding an ExecutorService; renaming or
        // retyping it makes this throw rather than return false.
        Field poll = ExitAddsActivity.class.getDeclaredField("scheduler");
        poll.setAccessible(true);
        return ((ExecutorService) poll.get(exit)).isShutdown();
    }

    @Test
    public void backOpensExitScreenWhoseYesFinishesFrontAndNoDoesNot() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network no loader runs, so the exit grid holds its nine fixed entries,
        // the last being a store link.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        Intent[] started = new Intent[1];

        ExitAddsActivity exit = openExit(front, started);
        GridView grid = exit.findViewById(R.id.gridView);
        assertEquals(9, grid.getAdapter().getCount());
        // Position 8 is the last of the nine entries; the click starts a market: intent carrying
        // that entry's store link.
        grid.performItemClick(null, 8, 0);
        assertEquals("market://details?id=s.hd_live_wallpaper.roses_photo_frames_animated",
                shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        // Robolectric does not deliver results by itself; receiveResult passes the exit screen's
        // code to front, and No must leave front running.
        shadowOf(front).receiveResult(started[0], shadowOf(exit).getResultCode(), null);
        assertFalse(front.isFinishing());

        exit = openExit(front, started);
        exit.onBackPressed();
        // Back on the exit screen is checked only for its result code; that code is not passed to
        // front.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());

        exit = openExit(front, started);
        exit.findViewById(R.id.btnyes).performClick();
        // The Yes result handed back makes front finish.
        shadowOf(front).receiveResult(started[0], shadowOf(exit).getResultCode(), null);
        assertTrue(front.isFinishing());

        // Destroyed with no button or back, as on a rotation, the screen stops its poll too.
        FrontActivity.exitAdFailed = false;
        ActivityController<ExitAddsActivity> rotated = Robolectric.buildActivity(ExitAddsActivity.class, started[0]).setup();
        rotated.destroy();
        // A destroy with no button or back press must still shut the executor down.
        assertTrue(pollStopped(rotated.get()));
    }
}
