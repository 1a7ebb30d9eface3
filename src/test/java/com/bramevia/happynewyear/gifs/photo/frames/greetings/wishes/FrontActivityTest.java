/*
 * Robolectric tests of the front screen's start button and its ads grid, each run offline through
 * the @Before method. The first test walks the storage-permission branches on one activity, so
 * each step relies on the permission state left by the step before. Granted opens LaunchPage.
 * Denied with a rationale shows a dialog whose Continue asks again and whose Not now does nothing.
 * Denied without a rationale opens the app's settings page. The second test checks that the grid
 * shows six fixed entries with no ads file and shows only the file's entries once mainAds.txt
 * exists.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // Offline: no banner and no promo loader, so the grid shows what is on disk.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Idles the main looper for one second after the click, so any work the click posts or delays
     * has run before the test looks for started activities or dialogs.
     */
    private static void clickStart(FrontActivity front) {
        front.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startOpensLaunchPageWithStorageOrAsksForIt() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(front);
        clickStart(front);
        assertEquals(LaunchPage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Only the read permission gets a rationale, and that alone is enough to take the dialog
        // branch.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // Kept so that a new request made by Continue can be detected by object identity.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        clickStart(front);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow " + front.getString(R.string.app_name) + " to Access Storage",
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        // A different PermissionsRequest object means Continue asked the system again.
        assertNotSame(asked, shadow.getLastRequestedPermission());

        asked = shadow.getLastRequestedPermission();
        // Clears queued activities so the null check below sees only what Not now may have
        // started.
        shadow.clearNextStartedActivities();
        clickStart(front);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        // The same object as before means Not now made no new permission request.
        assertSame(asked, shadow.getLastRequestedPermission());
        assertNull(shadow.getNextStartedActivity());

        // No rationale: the system no longer asks, so the app's settings page opens.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        clickStart(front);
        // With the permission denied and no rationale, the click starts the system's
        // application-details settings action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void gridShowsMainAdsFileOrBuiltInsAndTapOpensStore() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        GridView grid = front.findViewById(R.id.gridView);
        // With no mainAds.txt on disk the grid falls back to six fixed entries, and position 5 is
        // "Photo Video".
        assertEquals(6, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(5, null, grid).findViewById(R.id.grid_text);
        assertEquals("Photo Video", name.getText().toString());

        // The file goes in a hidden folder at the root of external storage, the same place
        // MainAdsLoaderTest expects the loader's output.
        File folder = new File(Environment.getExternalStorageDirectory(), ".BrameVia");
        folder.mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "mainAds.txt"))) {
            // One entry with the fields the grid reads: app_name for the label,
            // app_play_store_link for the tap, plus an icon link and a version number.
            out.write("{\"main_ads\":[{\"app_name\":\"Snow Cam\",\"app_icon_link\":\"http://x/i.png\","
                    + "\"app_play_store_link\":\"market://details?id=snow.cam\",\"version_number\":3}]}");
        }
        // A new front screen is built because the grid is filled during setup, so the existing
        // activity would not pick up the file.
        front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        grid = front.findViewById(R.id.gridView);
        // The file replaces the fixed entries rather than adding to them, so the count drops from
        // 6 to 1.
        assertEquals(1, grid.getAdapter().getCount());
        name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_text);
        assertEquals("Snow Cam", name.getText().toString());
        grid.performItemClick(null, 0, 0);
        // Tapping an entry starts an intent whose data is exactly that entry's
        // app_play_store_link.
        assertEquals("market://details?id=snow.cam", shadowOf(front).getNextStartedActivity().getDataString());
    }
}
