/*
 * Drives the splash activity through its whole sequence on a paused choreographer, with the test
 * moving the main looper clock by hand. It checks the ad setup made on launch. It then follows the
 * two text-path animations' progress to show the wish plays fully before the greeting begins.
 * FrontActivity starts only after a set delay once both have finished.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import yanzhikai.textpath.AsyncTextPathView;
import yanzhikai.textpath.SyncTextPathView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Launched as the launcher does, both animations play in turn, ads are asked for, then FrontActivity. */
    @Test
    public void playsBothAnimationsInTurnThenOpensFrontActivity() {
        ShadowChoreographer.setPaused(true); // frames come only as the test moves the clock
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        assertNotNull(MobileAds.getInitializationStatus());
        // The test device id from resources is registered with the ads request configuration.
        assertTrue(MobileAds.getRequestConfiguration().getTestDeviceIds().contains(activity.getString(R.string.test_device)));
        assertEquals(5, SplashScreenActivity.adSlots.size());
        // The interstitial has been requested and is still loading at this point, under this ad
        // unit id.
        assertTrue(SplashScreenActivity.interstitialAd.isLoading());
        assertEquals(activity.getString(R.string.intertitial_id), SplashScreenActivity.interstitialAd.getAdUnitId());

        AsyncTextPathView wish = activity.findViewById(R.id.atpv_2);
        SyncTextPathView greeting = activity.findViewById(R.id.stpv_wish);
        frames(700);
        assertTrue(wish.getProgress() > 0 && wish.getProgress() < 1);
        // While the wish is mid-way, the greeting still sits at exactly 0.
        assertEquals(0f, greeting.getProgress(), 0f);

        while (wish.getProgress() < 1) frames(10);
        frames(700);
        // 700 ms after the wish ends, the greeting is mid-way, so it runs after the wish rather
        // than alongside it.
        assertTrue(greeting.getProgress() > 0 && greeting.getProgress() < 1);

        while (greeting.getProgress() < 1) frames(10);
        frames(480);
        // 480 ms after the greeting completes, nothing has started and the splash is still open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        frames(30);
        // By 510 ms the handoff has happened, so the delay falls between the two, give or take the
        // 10 ms loop step.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Moves the main looper clock in 10 ms steps, so the animations get their frames on the way. */
    private static void frames(int millis) {
        // A value not a multiple of 10 rounds up: 15 gives two steps, i=0 and i=10.
        for (int i = 0; i < millis; i += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
