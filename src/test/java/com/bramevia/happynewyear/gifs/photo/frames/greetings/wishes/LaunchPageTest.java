/*
 * Robolectric tests of the home menu, which fetches a frames list over HTTP when it starts, saves
 * the list to external storage and then opens the categories screen. setUp points FrameAssets'
 * static storage paths and list URL at this test's storage and at a StubServer that serves files
 * from a temporary folder. It also marks the list as not yet fetched, so every test begins from
 * the same state. The fetch runs off the main thread, so tests wait with await, which alternates
 * real sleeps with main-looper idling until a condition holds. Menu buttons are driven with click,
 * which idles the looper after each press.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations.Creations;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LaunchPageTest {
    /**
     * Whatever a test writes into this folder's root is what the stub server returns for that file
     * name.
     */
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private stubserver.StubServer server;

    /** Points the app at this test's storage and stub frames list server, list not yet fetched. */
    @Before
    public void setUp() throws Exception {
        // These FrameAssets fields are static, so without resetting them each run one test's paths
        // or fetched state would leak into the next.
        FrameAssets.photoFramesDir = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro");
        FrameAssets.downloadedListFile = FrameAssets.photoFramesDir + "/.Downloads/allphotoframes.txt";
        FrameAssets.listDownloaded = false;
        server = new stubserver.StubServer(served.getRoot());
        // The list URL is taken from the server after it starts, so the address reflects its
        // actual port.
        FrameAssets.framesListUrl = server.url("list.txt");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * At most 200 rounds of a 25 ms sleep and a 100 ms looper idle, roughly 5 s of wall time and
     * 20 s of looper time; the sleep lets the background fetch progress and the idle runs what it
     * posts, such as toasts. The final assert makes a condition that is never met fail the test
     * instead of hanging it.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A server on 127.0.0.1 that answers one request with the first line of a body, then drops the connection. */
    static String dropsMidway(String firstLine) throws IOException {
        // Port 0 lets the system pick a free port, with a backlog of one and binding only to
        // loopback.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Try-with-resources closes both sockets after the write, and that close is the drop
            // the client sees.
            try (ServerSocket server = socket; Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                while (!request.readLine().isEmpty()) ;
                byte[] chunk = (firstLine + "\n").getBytes();
                OutputStream out = client.getOutputStream();
                // Announces a single chunk of the given hex size but never sends the zero-length
                // closing chunk. For "abc" the chunk is 4 bytes with its newline, so the header
                // says 4 and the body ends early.
                out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(chunk.length) + "\r\n").getBytes());
                out.write(chunk);
                out.flush();
            } catch (IOException ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/list.txt";
    }

    /** Starts the home menu and takes away the storage permission request its onCreate makes. */
    private static LaunchPage start() {
        LaunchPage page = Robolectric.buildActivity(LaunchPage.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        return page;
    }

    private void click(LaunchPage page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void withNameDownloadsListThenOpensCategories() throws Exception {
        // The category list is empty and the one Online Ad entry's image URL points back at the
        // stub server, so loading the promo needs no outside network.
        String list = "{\"Category\":[],\"Online Ad\":[{\"package\":\"com.example.promo\",\"name\":\"Promo\",\"url\":\""
                + server.url("promo.png") + "\"}]}";
        Files.write(new File(served.getRoot(), "list.txt").toPath(), list.getBytes());
        // The server fails from the start, so the fetch that onCreate makes meets an error before
        // the button is tried.
        server.setFailing(true);
        LaunchPage page = start();
        ShadowActivity shadow = shadowOf(page);
        // The fetch at start meets a failing server: busy toast, nothing saved or opened.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Try after sometime,Server is busy", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FrameAssets.downloadedListFile).exists());

        server.setFailing(false);
        // The number of dialogs shown before the click lets the check below count exactly the one
        // progress dialog that withname shows.
        int huds = ShadowDialog.getShownDialogs().size();
        click(page, R.id.withname);
        await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(Categories_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Exactly one new dialog was shown, and it has been dismissed by the time the categories
        // screen opens.
        assertEquals(huds + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved file must match the served body byte for byte.
        assertEquals(list, new String(Files.readAllBytes(new File(FrameAssets.downloadedListFile).toPath())));
        // After the list loads, the promotion image's content description is set to the Online Ad
        // entry's package.
        assertEquals("com.example.promo", page.findViewById(R.id.promotion_image).getContentDescription());

        click(page, R.id.savedpics);
        assertEquals(Creations.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(page, R.id.rate);
        assertEquals("market://details?id=" + page.getPackageName(), shadow.getNextStartedActivity().getDataString());
        click(page, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        click(page, R.id.fav_checkbox_cat);
        // The favourites button opens an activity whose "type" extra is "Favourite".
        assertEquals("Favourite", shadow.getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void errorBodyShowsBusyToastAndOpensNothing() throws Exception {
        // The server answers normally but the JSON body holds an error key, which takes a
        // different path from a failing server.
        Files.write(new File(served.getRoot(), "list.txt").toPath(), "{\"error\":\"quota\"}".getBytes());
        LaunchPage page = start();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // This toast text differs from the failing-server toast ("Server Busy" against "Server is
        // busy"), so the assert shows which path ran.
        assertEquals("Try after sometime,Server Busy", ShadowToast.getTextOfLatestToast());
        assertFalse(FrameAssets.listDownloaded);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void shareGridShowsShareAdsFileAndTapOpensStore() throws Exception {
        // Only the read permission is granted, and that is enough for the share grid to read
        // shareAds.txt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File shareAds = new File(Environment.getExternalStorageDirectory(), ".BrameVia/shareAds.txt");
        shareAds.getParentFile().mkdirs();
        Files.write(shareAds.toPath(), ("{\"share_ads\":[{\"app_name\":\"One\",\"app_icon_link\":\"x\",\"app_play_store_link\":"
                + "\"market://details?id=one.app\",\"version_number\":1}]}").getBytes());
        LaunchPage page = start();
        GridView grid = page.findViewById(R.id.gridView);
        // The single entry in shareAds.txt becomes the grid's only item.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=one.app", store.getDataString());
    }
}
