/*
 * Tests the loader that the front screen starts when online. It fetches allapps.txt, holding
 * main_ads and exit_ads, and selectedapps.txt, holding share_ads, downloads each icon, and writes
 * mainAds.txt, exitAds.txt and shareAds.txt to a folder on external storage, adding
 * local_path_for_app_icon to each entry. serveLists serves the lists from a temporary folder
 * through StubServer, points FrontActivity's static URLs at it and clears the static load flags;
 * close clears those flags again so later tests see them unset. One test follows the full path
 * through both grids, and the other runs the loader directly against a failing server.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.ExitAddsActivity;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.ExitAdsListener;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.MainAdsLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainAdsLoaderTest {
    @Rule
    public TemporaryFolder promo = new TemporaryFolder();
    private StubServer server;
    /**
     * The folder the loader writes into, and also the one FrontActivityTest and LaunchPageTest
     * fill by hand.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), ".BrameVia");

    @Before
    public void serveLists() throws Exception {
        server = new StubServer(promo.getRoot());
        try (FileOutputStream out = new FileOutputStream(promo.newFile("icon.png"))) {
            // A real 8×8 PNG is served as the icon, so each downloaded copy can be compared byte
            // for byte with the source.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Six main, nine exit and six share entries, matching the counts the grids are expected to
        // show after the load.
        JSONObject all = new JSONObject().put("main_ads", entries("Main", 6)).put("exit_ads", entries("Exit", 9));
        Files.write(promo.newFile("allapps.txt").toPath(), all.toString().getBytes("UTF-8"));
        JSONObject selected = new JSONObject().put("share_ads", entries("Share", 6));
        Files.write(promo.newFile("selectedapps.txt").toPath(), selected.toString().getBytes("UTF-8"));
        FrontActivity.allAppsUrl = server.url("allapps.txt");
        FrontActivity.selectedAppsUrl = server.url("selectedapps.txt");
        FrontActivity.exitAdLoaded = FrontActivity.exitAdFailed = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Entries get labels "Main 0", "Main 1" and so on, with package ids such as "Main0", all
     * sharing one icon URL; entries("Exit", 9) ends with "Exit 8" at position 8.
     */
    private JSONArray entries(String name, int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++)
            list.put(new JSONObject().put("app_name", name + " " + i).put("app_icon_link", server.url("icon.png"))
                    .put("app_play_store_link", "market://details?id=" + name + i).put("version_number", 1));
        return list;
    }

    @After
    public void close() {
        server.close();
        FrontActivity.exitAdLoaded = FrontActivity.exitAdFailed = false;
    }

    /**
     * Builds a new row view through the adapter for the position and reads its label.
     */
    private static String text(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.grid_text)).getText().toString();
    }

    @Test
    public void frontStartsLoaderThatWritesListsWithLocalIconsAndGridsShowThem() throws Exception {
        // An exit screen open during the load shows the built-ins, then polls until exitAds.txt is written.
        ExitAddsActivity exit = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView exitGrid = exit.findViewById(R.id.gridView);
        // Before any load, position 8 of the exit grid holds the fixed entry "Roses Photo Frames".
        assertEquals("Roses Photo Frames", text(exitGrid, 8));
        // No offline setting is made here, so the front screen takes its online path and starts
        // the loader.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // The loader runs on a real thread, so this waits up to 20 s of wall time for the static
        // flag without idling the main looper.
        for (long end = System.currentTimeMillis() + 20000; !FrontActivity.isExitAdLoaded() && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        assertTrue(FrontActivity.isExitAdLoaded());
        // Runs the UI work the loader posted to the main thread before the grids are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        byte[] icon = Files.readAllBytes(new File(promo.getRoot(), "icon.png").toPath());
        String[][] files = {{"mainAds.txt", "main_ads", "6"}, {"exitAds.txt", "exit_ads", "9"}, {"shareAds.txt", "share_ads", "6"}};
        for (String[] file : files) {
            JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(folder, file[0]).toPath()), "UTF-8")).getJSONArray(file[1]);
            assertEquals(Integer.parseInt(file[2]), list.length());
            // Only the entry at index 1 is checked in each file; its local icon path must lie
            // under the folder and hold the same bytes as the served icon.
            String local = list.getJSONObject(1).getString("local_path_for_app_icon");
            assertTrue(local.startsWith(folder.getPath()));
            assertArrayEquals(icon, Files.readAllBytes(new File(local).toPath()));
        }

        GridView grid = front.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("Main 5", text(grid, 5));
        // The exit grid switches to exitAds.txt through its own poll: nine entries, the last "Exit
        // 8". After that the poll must have stopped.
        LaunchPageTest.await(() -> exitGrid.getAdapter().getCount() == 9 && text(exitGrid, 8).equals("Exit 8"));
        assertTrue(ExitAddsActivityTest.pollStopped(exit));
        // Back closes the exit screen at the end of the test.
        exit.onBackPressed();
    }

    @Test
    public void failingServerCallsOnAdFailedAndWritesNothing() {
        server.setFailing(true);
        final StringBuilder calls = new StringBuilder();
        // run() is called directly on the test thread, so the load is complete before the asserts,
        // and the listener records each callback in order.
        new MainAdsLoader(RuntimeEnvironment.getApplication(), new ExitAdsListener() {
            public void onAdClosed() { calls.append("closed "); }
            public void onAdLoaded() { calls.append("loaded "); }
            public void onAdFailed() { calls.append("failed "); }
        }).run();
        // Only onAdFailed fires, and only once; neither onAdLoaded nor onAdClosed is called.
        assertEquals("failed ", calls.toString());
        assertFalse(new File(folder, "mainAds.txt").exists());
    }
}
