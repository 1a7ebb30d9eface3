/*
 * Exercises the sticker picker from the editor's add-sticker button through to a sticker landing
 * on the editor's layer. A JSON list names sticker groups and, for each, entries with ids and URLs
 * on a local stub server. One URL has no file behind it. The test opens the picker with the intent
 * the editor started for a result and checks one tab and grid per group. Taps are checked for a
 * failed download, a fresh download, an already saved sticker and an unparsable list. Downloads
 * finish asynchronously, so the test waits on the main looper.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.ImageStickerView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StickerSelectionTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    /**
     * Runs everything due within the next second on the main looper, so posted callbacks and
     * delayed work complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Writes an 8 by 8 PNG with one red pixel into the served folder. Returns the list entry whose
     * URL points at it.
     */
    private JSONObject sticker(StubServer server, String id) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(2, 2, 0xFFFF0000);
        ImageIO.write(image, "png", new File(served.getRoot(), id + ".png"));
        return new JSONObject().put("id", id).put("url", server.url(id + ".png"));
    }

    /**
     * Takes the fragments in the order the manager holds them as the tab pages, page 0 being the
     * first group.
     */
    private static RecyclerView grid(Sticker_Selection selection, int page) {
        return selection.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerview_stickers);
    }

    @Test
    public void tabPerGroupAndTapReturnsTheDownloadedOrSavedSticker() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (StubServer server = new StubServer(served.getRoot())) {
            // Group names sit under "Stickers", and each group's entries under the name plus "
            // Stickers". "lost" has a URL with nothing served.
            String list = new JSONObject()
                    .put("Stickers", new JSONArray().put(new JSONObject().put("name", "Love")).put(new JSONObject().put("name", "Party")))
                    .put("Love Stickers", new JSONArray().put(sticker(server, "heart")).put(sticker(server, "rose"))
                            .put(new JSONObject().put("id", "lost").put("url", server.url("lost.png"))))
                    .put("Party Stickers", new JSONArray().put(sticker(server, "cake"))).toString();
            // Writes to whatever path FrameAssets.downloadedListFile holds at this point; nothing
            // in this test sets it.
            File listFile = new File(FrameAssets.downloadedListFile);
            listFile.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(listFile)) {
                out.write(list);
            }

            Editing_Activity editor = Robolectric.buildActivity(Editing_Activity.class, new Intent()
                    .putExtra("type", "Love").putExtra("color", "#000000").putExtra("path", "")).setup().get();
            editor.findViewById(R.id.add_sticker).performClick();
            idle();
            // The editor starts the picker for a result. The same intent builds the picker here
            // and later carries its result back to the editor.
            Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
            Sticker_Selection selection = Robolectric.buildActivity(Sticker_Selection.class, started).setup().get();
            idle();
            TabLayout tabs = selection.findViewById(R.id.tablayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Love", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
            assertEquals("Party", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
            // Love has three entries, including the missing one, and Party has one.
            assertEquals(3, grid(selection, 0).getAdapter().getItemCount());
            assertEquals(1, grid(selection, 1).getAdapter().getItemCount());

            // A download that fails returns nothing and leaves no file: the screen stays for another tap.
            grid(selection, 0).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageview).performClick();
            Dialog failed = ShadowDialog.getLatestDialog();
            LaunchPageTest.await(() -> !failed.isShowing());
            assertEquals("Try after sometime,Server Busy", ShadowToast.getTextOfLatestToast());
            assertFalse(selection.isFinishing());
            // A failed download leaves no file under the group's folder, and the picker stays
            // open.
            assertFalse(new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro/.Downloads/Stickers/Love Stickers/lost.png").exists());

            // Not yet saved: the tap downloads it behind the HUD, saves it and returns its path.
            grid(selection, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
            Dialog hud = ShadowDialog.getLatestDialog();
            // The HUD shows at once, before the download has finished.
            assertTrue(hud.isShowing());
            // Waits up to 200 passes of 50 ms, about 10 seconds, for the download. The looper is
            // idled each pass so its completion callback can run and finish the screen.
            for (int i = 0; i < 200 && !selection.isFinishing(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertFalse(hud.isShowing());
            assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
            String path = shadowOf(selection).getResultIntent().getStringExtra("path");
            // Saved stickers go under .Downloads/Stickers/<group> Stickers/<id>.png, and that
            // absolute path is returned as "path".
            File saved = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro/.Downloads/Stickers/Love Stickers/heart.png");
            assertEquals(saved.getAbsolutePath(), path);
            assertTrue(saved.length() > 0);

            RelativeLayout layer = editor.findViewById(R.id.txt_stkr_rel);
            int before = layer.getChildCount();
            // Hands the picker's result to the editor as the system would. A new ImageStickerView
            // is then appended after the layer's existing children.
            shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
            assertTrue(layer.getChildAt(before) instanceof ImageStickerView);

            // Saved: the tap returns its path at once, with no download.
            Sticker_Selection again = Robolectric.buildActivity(Sticker_Selection.class, started).setup().get();
            idle();
            grid(again, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
            assertTrue(again.isFinishing());
            // The latest dialog is still the earlier HUD, so no new progress dialog was shown.
            assertEquals(hud, ShadowDialog.getLatestDialog());
            assertEquals(path, shadowOf(again).getResultIntent().getStringExtra("path"));

            // With a list that doesn't parse, the screen opens with no tabs.
            Files.write(listFile.toPath(), "{".getBytes());
            assertEquals(0, ((TabLayout) Robolectric.buildActivity(Sticker_Selection.class, started).setup().get().findViewById(R.id.tablayout)).getTabCount());
            // Removes the broken list so it cannot reach later tests that read the same static
            // path.
            listFile.delete();
        }
    }
}
