/*
 * Tests the category screen under Robolectric against a StubServer on a temp folder. setUp points
 * the frame storage paths and the list URL at that folder and builds a list with one category
 * whose icon is never written. One test starts with the list already saved, one makes the first
 * tap fetch it, and one drives the search box. Every test builds the Activity through start, which
 * passes a colour extra and drains the main looper.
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
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    /**
     * A fresh folder for each test; the server made in setUp serves its files until tearDown
     * closes it.
     */
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private stubserver.StubServer server;
    private String list;

    @Before
    public void setUp() throws Exception {
        // These statics are set again in every test because other tests, such as the editor's,
        // change them.
        FrameAssets.photoFramesDir = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro");
        FrameAssets.downloadedListFile = FrameAssets.photoFramesDir + "/.Downloads/allphotoframes.txt";
        server = new stubserver.StubServer(served.getRoot());
        FrameAssets.framesListUrl = server.url("list.txt");
        list = "{\"Category\":[{\"id\":\"c1\",\"name\":\"Diwali\",\"url\":\"" + server.url("diwali.png") + "\"}]}";
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Categories_Activity start() {
        Categories_Activity activity = Robolectric.buildActivity(Categories_Activity.class,
                new Intent().putExtra("color", "#B71C1C")).setup().get();
        // Idling runs the work posted while the Activity was created, so the tiles exist before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View tile(Categories_Activity activity, int id, int position) {
        // getChildAt only sees laid-out rows, so position must be a row on screen, or the call
        // fails on null.
        return ((RecyclerView) activity.findViewById(id)).getChildAt(position).findViewById(R.id.imageview);
    }

    @Test
    public void showsListCategoriesBeforeBuiltInOnesAndTapOpensThatType() throws Exception {
        File saved = new File(FrameAssets.downloadedListFile);
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), list.getBytes());
        Categories_Activity activity = start();
        // The 41 rows are the saved list's one category plus 40 built-in ones, with the list's
        // category first.
        assertEquals(41, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Diwali Photo Frames Category", tile(activity, R.id.recyclerView, 0).getContentDescription());
        assertEquals("Trending Photo Frames Category", tile(activity, R.id.recyclerView, 1).getContentDescription());
        tile(activity, R.id.recyclerView, 0).performClick();
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(Selection_Activity.class.getName(), selection.getComponent().getClassName());
        assertEquals("Diwali", selection.getStringExtra("type"));
        assertEquals("category", selection.getStringExtra("from"));

        // However often search was opened, one tap on a result opens one frame screen.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.search).performClick();
            // Back after each of the first two opens closes search again, so only the third open
            // is left showing.
            if (i < 2) activity.onBackPressed();
        }
        ((EditText) activity.findViewById(R.id.searchview_et)).setText("Diwali");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_search);
        View result = grid.getChildAt(0);
        // A zero-length drag is a tap at the result's centre, sent to the grid as real touch
        // events rather than through performClick.
        EditingActivityTest.drag(grid, result.getX() + result.getWidth() / 2f, result.getY() + result.getHeight() / 2f, 0, 0);
        assertEquals("Diwali", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapWithoutListFetchesItFirst() throws Exception {
        Files.write(new File(served.getRoot(), "list.txt").toPath(), list.getBytes());
        Categories_Activity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // A connection dropped partway through the list saves nothing and opens nothing.
        String stub = FrameAssets.framesListUrl;
        // The stub URL is kept so that the second tap can fetch the full list from it.
        FrameAssets.framesListUrl = LaunchPageTest.dropsMidway("{\"Category\":[");
        tile(activity, R.id.recyclerView, 0).performClick();
        // await polls until the failure toast appears, because the fetch ends some time after the
        // click.
        LaunchPageTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Try after sometime,Server is busy", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(FrameAssets.downloadedListFile).exists());
        assertNull(shadow.getNextStartedActivity());

        FrameAssets.framesListUrl = stub;
        tile(activity, R.id.recyclerView, 0).performClick();
        LaunchPageTest.await(() -> shadow.peekNextStartedActivity() != null);
        // Tile 0 is Trending here because the screen was built before any list was saved, so it
        // shows only built-in categories.
        assertEquals("Trending", shadow.getNextStartedActivity().getStringExtra("type"));
        // The saved file must hold exactly the bytes that were served.
        assertEquals(list, new String(Files.readAllBytes(new File(FrameAssets.downloadedListFile).toPath())));
    }

    @Test
    public void searchNarrowsByNameShowsNoResultAndBackLeavesSearch() {
        Categories_Activity activity = start();
        activity.findViewById(R.id.search).performClick();
        EditText search = activity.findViewById(R.id.searchview_et);
        RecyclerView results = activity.findViewById(R.id.recyclerView_search);
        search.setText("night");
        // The count is read straight after setText and before any idling, so filtering happens at
        // once in the text change.
        assertEquals(2, results.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Good night Photo Frame Category", tile(activity, R.id.recyclerView_search, 0).getContentDescription());
        search.setText("zzz");
        assertEquals(0, results.getAdapter().getItemCount());
        // No results shows the no_result view. Back then hides both the search header and that
        // view, and the Activity does not finish.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_result).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.header_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_result).getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
