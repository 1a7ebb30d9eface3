/*
 * Exercises the frame-selection screen against a local stub HTTP server and a frame list saved on
 * emulated external storage. setUp writes a JSON list whose Birthday category points at two server
 * URLs, only one of which has a file behind it. Tests start the activity for a category and tap
 * grid cells. They then check the editor intent, the saved file, toasts and the progress dialog.
 * Download outcomes arrive later, so tests wait on conditions with LaunchPageTest.await. The
 * Favourite category reads its paths from default shared preferences instead.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    /**
     * The folder the stub server serves files from. JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private stubserver.StubServer server;
    /**
     * The path where a downloaded f1 is expected: the category folder under .Downloads, named by
     * the frame id plus ".png".
     */
    private File frame;

    /** A saved list with two "Birthday" frames, f1 served by the stub frames server and f2 missing there. */
    @Before
    public void setUp() throws Exception {
        FrameAssets.photoFramesDir = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro");
        // The list path is built from photoFramesDir, so both statics are set together before
        // anything reads them.
        FrameAssets.downloadedListFile = FrameAssets.photoFramesDir + "/.Downloads/allphotoframes.txt";
        frame = new File(FrameAssets.photoFramesDir, ".Downloads/Birthday/f1.png");
        server = new stubserver.StubServer(served.getRoot());
        // Only f1.png is written, so f2's URL has nothing behind it and its download fails.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", new File(served.getRoot(), "f1.png"));
        File list = new File(FrameAssets.downloadedListFile);
        list.getParentFile().mkdirs();
        // The list maps a category name to entries, each an id and a URL. The screen shows them in
        // this order, f1 first.
        Files.write(list.toPath(), ("{\"Birthday\":[{\"id\":\"f1\",\"url\":\"" + server.url("f1.png") + "\"},{\"id\":\"f2\",\"url\":\""
                + server.url("f2.png") + "\"}]}").getBytes());
    }

    @After
    public void tearDown() {
        // Closes the stub server so it does not outlive the test.
        server.close();
    }

    /**
     * Builds the activity with the extras the screen reads (category type, where it came from,
     * theme colour). The main looper is then idled so posted work has run before the grid is used.
     */
    private static Selection_Activity start(String type) {
        Selection_Activity activity = Robolectric.buildActivity(Selection_Activity.class, new Intent()
                .putExtra("type", type).putExtra("from", "category").putExtra("color", "#B71C1C")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getChildAt goes by the RecyclerView's laid-out children. It matches the adapter position
     * only while the first item is at the top.
     */
    private static void tap(Selection_Activity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position).findViewById(R.id.imageview).performClick();
    }

    @Test
    public void tapDownloadsFrameSavesItAndOpensEditor() throws Exception {
        Selection_Activity activity = start("Birthday");
        ShadowActivity shadow = shadowOf(activity);
        tap(activity, 0);
        // The progress dialog is already showing at tap time, before the download has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LaunchPageTest.await(() -> shadow.peekNextStartedActivity() != null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(Editing_Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals(frame.getAbsolutePath(), editor.getStringExtra("path"));
        assertEquals("Birthday", editor.getStringExtra("type"));
        // A nonzero length shows the served bytes were written to the expected path.
        assertTrue(frame.length() > 0);

        // A download that fails after one that worked saves nothing and opens nothing.
        tap(activity, 1);
        // The dialog being dismissed marks the end of the failed attempt; the toast and the
        // absence of an editor are checked after.
        LaunchPageTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Try after sometime,Server Busy", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        // No f2.png exists afterwards, so a failed download leaves no partial file behind.
        assertFalse(new File(frame.getParentFile(), "f2.png").exists());
    }

    @Test
    public void savedFrameOpensWithoutDownload() throws Exception {
        frame.getParentFile().mkdirs();
        // A one-byte file at the frame path already counts as saved. Its length still being 1
        // afterwards proves no download overwrote it.
        Files.write(frame.toPath(), new byte[]{1});
        Selection_Activity activity = start("Birthday");
        tap(activity, 0);
        assertEquals(frame.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        assertEquals(1, frame.length());
    }

    @Test
    public void offlineTapShowsToast() {
        // A null active network is what the activity sees as offline, so the tap stops at the
        // toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Selection_Activity activity = start("Birthday");
        tap(activity, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouriteListsSavedFavourites() {
        // None yet: the empty-state text and one banner, however often the screen resumes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fav_list_frames", "[]").commit();
        Selection_Activity empty = start("Favourite");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fav_text).getVisibility());
        assertEquals(1, ((ViewGroup) empty.findViewById(R.id.add_bannerlayout)).getChildCount());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fav_list_frames", "[\"/sdcard/a.png\",\"/sdcard/b.png\"]").commit();
        Selection_Activity activity = start("Favourite");
        // Two saved paths give two grid items. The empty-state text is hidden once the list has
        // entries.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fav_text).getVisibility());
        // Position 1 is the second saved path, so the editor opens with b.png.
        tap(activity, 1);
        assertEquals("/sdcard/b.png", shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }
}
