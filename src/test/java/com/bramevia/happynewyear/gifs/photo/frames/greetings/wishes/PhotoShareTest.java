/*
 * Exercises the screen that shows a saved creation and shares it. setUp points FrameAssets at a
 * folder on emulated external storage and writes a 90 by 30 JPEG there. It then starts PhotoShare
 * with that file's path and a colour as extras. Each test clicks a button and reads the next
 * started intent from the shadow activity. Share intents are expected to carry a FileProvider
 * content URI, not the raw path. The viewer intent gets the absolute path. Close and home go back
 * to LaunchPage and finish the screen.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations.CreationsTest;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations.ImageViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {
    File image;
    /**
     * The controller is kept so a test can drive the lifecycle further, as destroy does below.
     */
    ActivityController<PhotoShare> controller;
    PhotoShare activity;

    @Before
    public void setUp() throws Exception {
        // photoFramesDir is a static shared with other tests, so each setUp sets it again before
        // writing the image.
        FrameAssets.photoFramesDir = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro");
        FrameAssets.photoFramesDir.mkdirs();
        CreationsTest.clearFileProviderRoots();
        // The 90 by 30 size is what makes the shown aspect ratio come out as 3 in the first test.
        image = CreationsTest.jpeg(FrameAssets.photoFramesDir, "saved.jpg", 90, 30, System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShare.class)
                .putExtra("uri", image.getAbsolutePath()).putExtra("color", "#B71C1C");
        controller = Robolectric.buildActivity(PhotoShare.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Registers a bare package with the shadow package manager, so the activity's installed-app
     * lookup finds it. Nothing is launchable; only the package name exists.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds the URI the share buttons must send: the package's ".provider" authority, the
     * external_files root, then the folder with its spaces percent-encoded and the file name.
     */
    private Uri providerUri() {
        return Uri.parse("content://" + activity.getPackageName() + ".provider/external_files/Photo%20Frames%20Unlimited%20Pro/saved.jpg");
    }

    @Test
    public void showsImageSharesOpensViewerAndCloses() throws Exception {
        // The displayed image keeps the file's 3:1 proportions, within 0.05.
        assertEquals(3f, CreationsTest.shownAspect(activity.findViewById(R.id.saved_image)), 0.05f);

        install("com.whatsapp");
        activity.findViewById(R.id.whatsapp).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        // With WhatsApp installed, this button sends straight to that package, the image attached
        // as EXTRA_STREAM.
        assertEquals(providerUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // "More" wraps the send intent in a chooser, so the URI sits one level down, inside
        // EXTRA_INTENT.
        assertEquals(providerUri(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.saved_image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the plain file path under "filepath", not the content URI.
        assertEquals(image.getAbsolutePath(), viewer.getStringExtra("filepath"));

        activity.findViewById(R.id.close).performClick();
        assertEquals(LaunchPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutInterstitialOutsideTheAdRuleEachTapOpensOneScreenAndLeavingStopsThePoll() {
        // Clearing the interstitial, setting a nonzero shown count and marking exit ads unloaded
        // keeps the screen off every ad path. Each tap should then start exactly one activity.
        SplashScreenActivity.interstitialAd = null;
        SplashScreenActivity.adShownCount = 1;
        FrontActivity.exitAdLoaded = false;
        try {
            activity.findViewById(R.id.saved_image).performClick();
            assertEquals(ImageViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // A second read returning null proves no extra activity, such as an ad screen, was
            // started.
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.findViewById(R.id.close).performClick();
            assertEquals(LaunchPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // These are statics that outlive the test, so the count goes back to 0 even if an
            // assertion fails.
            SplashScreenActivity.adShownCount = 0;
        }
        // The exit ads never loaded: the poll stops with the screen all the same.
        controller.destroy();
        // scheduler is the activity's executor for the poll. Its being shut down after destroy is
        // how the test sees the poll stop.
        assertTrue(activity.scheduler.isShutdown());
    }

    @Test
    public void homeLeavesAsCloseDoes() {
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchPage.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP lets LaunchPage come back to the front instead of stacking a new copy above
        // the old screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appButtonsToastWhenNotInstalledAndSendWhenInstalled() {
        // The three arrays are parallel: the button, the app name in its toast, and its package.
        int[] buttons = {R.id.facebook, R.id.whatsapp1, R.id.hike1};
        String[] names = {"Facebook", "WhatsApp", "Hike"};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.hike.chat.stickers"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            // When the app is not installed, nothing starts and a toast names the missing app.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(names[i] + " is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

            install(packages[i]);
            activity.findViewById(buttons[i]).performClick();
            // When the app is installed, the started intent wraps the app-specific one in
            // EXTRA_INTENT.
            Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], sent.getPackage());
            // Facebook's intent carries the image as EXTRA_STREAM. WhatsApp's and Hike's carry it
            // as the intent data, hence the split on index 0.
            Uri uri = i == 0 ? sent.getParcelableExtra(Intent.EXTRA_STREAM) : sent.getData();
            assertEquals(providerUri(), uri);
        }
    }
}
