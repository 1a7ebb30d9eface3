/*
 * Exercises the Wallpaper_Settings_Activity preference screen under Robolectric. The symbolheart
 * checkbox must hide and restore the heart choices, and the sharing entry must open the system
 * live-wallpaper preview for Wallpaper_Service. Values picked in the list and seek-bar dialogs
 * must reach the shared preferences and defaultBubbleNumber. open() runs the activity through
 * Robolectric's full start-up, and tap() clicks a preference by key as a user would.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseSurfaceHolder.class) // the engine started here must not keep the surfaceless holder for later tests
public class WallpaperSettingsActivityTest {

    private Wallpaper_Settings_Activity open() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its preference list is built and shown.
        return Robolectric.buildActivity(Wallpaper_Settings_Activity.class).setup().get();
    }

    private void tap(Wallpaper_Settings_Activity activity, String key) {
        ListView list = activity.getListView();
        int position = 0;
        while (!key.equals(((android.preference.Preference) list.getItemAtPosition(position)).getKey())) position++;
        list.performItemClick(null, position, position);
        // Draining the looper lets the dialog or activity start set off by the click happen before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void symbolHeartShowsHidesChoicesAndSharingOpensPreview() {
        Wallpaper_Settings_Activity activity = open();
        PreferenceCategory love = (PreferenceCategory) activity.findPreference("love_key");
        CheckBoxPreference symbol = (CheckBoxPreference) activity.findPreference("symbolheart");
        assertNotNull(love.findPreference("Heart_direction"));
        symbol.setChecked(false);
        assertNull(love.findPreference("Heart_direction"));
        assertNull(love.findPreference("bubblenumber"));
        symbol.setChecked(true);
        assertNotNull(love.findPreference("Heart_direction"));
        assertNotNull(love.findPreference("bubblenumber"));

        tap(activity, "sharing");
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName service = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(Wallpaper_Service.class.getName(), service.getClassName());
    }

    @Test
    public void chosenKindAndBubbleCountReachTheWallpaper() {
        // An engine is created, but given no surface, before the activity opens, so the settings
        // change while a wallpaper engine exists.
        WallpaperService.Engine engine = Robolectric.setupService(Wallpaper_Service.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        Wallpaper_Settings_Activity activity = open();

        tap(activity, "Heart_direction");
        // Index 3 is the fourth row of the list dialog; the test expects the value stored for it
        // to be "3".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("Heart_direction", null));

        tap(activity, "bubblenumber");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, Wallpaper_Settings_Activity.defaultBubbleNumber);
    }
}
