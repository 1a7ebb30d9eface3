/*
 * Tests the Creations gallery and ImageViewer on real JPEG files. setUp() points the static
 * FrameAssets.photoFramesDir at a folder in this test's fresh external storage and empties
 * FileProvider's static root cache. It then writes three JPEGs whose shapes tell them apart: a.jpg
 * is 60×60 and oldest, c.jpg is 30×90, and b.jpg is 90×30 and newest. d.png holds JPEG data with
 * the latest time of all, so a list sorted by time alone would put it first; the tests expect it
 * to be left out. start() opens the gallery, and cell() finds a laid-out grid item.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.FrameAssets;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    File newest, middle, oldest;

    /** Writes a real JPEG of the given size, so the image shown can be told by its shape. */
    public static File jpeg(File dir, String name, int width, int height, long modified) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The modification time is what the tests expect the gallery to sort by; name order (a, b,
        // c) differs from the expected b, c, a.
        file.setLastModified(modified);
        return file;
    }

    /** Idles the looper while Glide decodes off the main thread; returns the width / height shown. */
    public static float shownAspect(ImageView view) throws Exception {
        // Idles and then sleeps 20 ms, up to 200 times (about 4 s), while the decode runs on other
        // threads. Only a BitmapDrawable ends the wait early.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable shown = view.getDrawable();
        assertNotNull(shown);
        // Width over height: the 30×90 c.jpg gives 1/3 and the 90×30 b.jpg gives 3.
        return shown.getIntrinsicWidth() / (float) shown.getIntrinsicHeight();
    }

    /** FileProvider keeps its roots statically, while Robolectric gives each test new storage. */
    public static void clearFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Before
    public void setUp() throws Exception {
        // The static is set anew in each test, since each test gets its own storage and an earlier
        // test's files are gone.
        FrameAssets.photoFramesDir = new File(Environment.getExternalStorageDirectory(), "Photo Frames Unlimited Pro");
        FrameAssets.photoFramesDir.mkdirs();
        clearFileProviderRoots();
        oldest = jpeg(FrameAssets.photoFramesDir, "a.jpg", 60, 60, 1000000000000L);
        newest = jpeg(FrameAssets.photoFramesDir, "b.jpg", 90, 30, 1000000200000L);
        middle = jpeg(FrameAssets.photoFramesDir, "c.jpg", 30, 90, 1000000100000L);
        jpeg(FrameAssets.photoFramesDir, "d.png", 30, 30, 1000000300000L);
    }

    private Creations start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Creations.class).putExtra("color", "#0D47A1");
        return Robolectric.buildActivity(Creations.class, intent).setup().get();
    }

    private View cell(Creations activity, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the changed grid
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // idle above must come first.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsJpegsNewestFirstOpensViewerSelectsAndShares() throws Exception {
        Creations activity = start();
        assertEquals(Arrays.asList(newest.getAbsolutePath(), middle.getAbsolutePath(), oldest.getAbsolutePath()), Creations.imagePaths);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        cell(activity, 1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));

        cell(activity, 0).performLongClick();
        cell(activity, 2).performLongClick();
        ActionMode mode = ReflectionHelpers.getField(activity, "actionMode");
        // actionMode is private and is read by reflection; the two long clicks leave two items
        // selected.
        assertEquals("2 items selected", mode.getTitle().toString());

        mode.getMenu().performIdentifierAction(R.id.share1, 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // A content scheme means the files go out through FileProvider, which is why its cached
        // roots are cleared in setUp().
        assertEquals("content", uris.get(0).getScheme());
        // Positions 0 and 2 are b.jpg and a.jpg; selection order and list order agree here, so the
        // check cannot tell which of them the URIs follow.
        assertTrue(uris.get(0).getPath().endsWith("b.jpg") && uris.get(1).getPath().endsWith("a.jpg"));
    }

    @Test
    public void viewerShowsTheImageItWasOpenedFor() throws Exception {
        // start() fills Creations.imagePaths; the viewer opened from "gallery" at position 1 is
        // expected to show its second entry, c.jpg, with aspect 1/3.
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class)
                .putExtra("position", 1).putExtra("color", "#0D47A1").putExtra("from", "gallery");
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        assertEquals(1 / 3f, shownAspect(viewer.findViewById(R.id.viewer_image)), 0.05f);

        // Opened from "photoshare", the viewer takes a file path instead of a position: b.jpg,
        // with aspect 3.
        intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class)
                .putExtra("filepath", newest.getAbsolutePath()).putExtra("color", "#0D47A1").putExtra("from", "photoshare");
        viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        assertEquals(3f, shownAspect(viewer.findViewById(R.id.viewer_image)), 0.05f);
        viewer.findViewById(R.id.header_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedFiles() {
        Creations activity = start();
        cell(activity, 0).performLongClick();
        cell(activity, 2).performLongClick();
        ActionMode mode = ReflectionHelpers.getField(activity, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.delete1, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialouge_text)).getText().toString().contains("2 images"));
        // The files must still exist while the dialog waits; only the positive button deletes
        // them.
        assertTrue(newest.exists());
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(newest.exists() || oldest.exists());

        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        // The gallery relaunches itself after deleting; building from that intent re-reads the
        // folder, which leaves only c.jpg.
        Creations rest = Robolectric.buildActivity(Creations.class, relaunch).setup().get();
        assertEquals(Arrays.asList(middle.getAbsolutePath()), Creations.imagePaths);
        assertEquals(1, ((RecyclerView) rest.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void noImagesShowsTheEmptyState() {
        // Only the .jpg files are deleted; d.png stays, so the empty state must show although the
        // folder is not empty.
        newest.delete();
        middle.delete();
        oldest.delete();
        Creations activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textempty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_images).getVisibility());
    }
}
