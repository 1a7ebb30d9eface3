/*
 * Tests the frame editor under Robolectric with native graphics, so bitmaps are really decoded,
 * compressed and measured. The helpers write solid grey images to external storage, start
 * Editing_Activity with a Love frame path, click buttons and collect the intent each one starts
 * for a result. Results go back in through receiveResult, and drag sends a down, a move and an up.
 * The tests cover photo picks with EXIF turns and downsampling, dragging and refitting, stickers,
 * favourites, frame changes, saving and sharing, a broken list download and the enhance round
 * trip. Much of it runs through static fields on FrameAssets and SplashScreenActivity.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.ImageStickerView;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {

    private static File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel is rgb(100, 100, 100), which the enhance test uses as its red baseline of
        // 100.
        bitmap.eraseColor(Color.rgb(100, 100, 100));
        // Files land in the external storage root, and a later call with the same name overwrites
        // the earlier file.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    private static Editing_Activity start(File frame) {
        Editing_Activity editor = Robolectric.buildActivity(Editing_Activity.class, new Intent()
                .putExtra("type", "Love").putExtra("color", "colored").putExtra("path", frame.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    // Clicks an editor button and returns what it started once its press animation ended.
    private static IntentForResult click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This gives null when the click started nothing, which the toast test and the
        // dropped-list test rely on.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Bitmap shown(Activity activity, int id) {
        // This fails with a cast or null error unless the view holds a BitmapDrawable, so call it
        // only after an image has been set.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    // A touch from (x, y) moved by (dx, dy); with no move it is a tap.
    static void drag(View target, float x, float y, float dx, float dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // All three events share the down time t, as one gesture must; the move comes 10 ms later
        // and the up 20 ms later.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling after the up runs whatever the gesture posted, such as a click performed on
        // release.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A gallery pick of a JPEG whose EXIF says how to turn it.
    private static void pickPhoto(Editing_Activity editor, int width, int height, int orientation) throws Exception {
        File photo = image("photo.jpg", width, height, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // saveAttributes writes the orientation tag back into the same file, so the picked JPEG
        // carries the turn the editor has to apply.
        exif.saveAttributes();
        IntentForResult pick = click(editor, R.id.pickfromgallery);
        // The gallery request code is 100, and the started intent is a chooser wrapping an
        // ACTION_PICK for any image type.
        assertEquals(100, pick.requestCode);
        Intent chooser = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        // The result carries a file Uri to the photo, and idling lets the editor load and show it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorShowsFrameAndTheTurnedDownsampledPhotoThatMovesByDrag() throws Exception {
        Editing_Activity editor = start(image("frame.png", 300, 300, Bitmap.CompressFormat.PNG));
        // The frame is shown at its own 300 px width, so it is not resized on load.
        assertEquals(300, shown(editor, R.id.frame_iv).getWidth());

        // A 2400 by 1200 photo turned 90 degrees is 1200 wide and 2400 high. Downsampling must
        // bring the height to 1000 or less and keep the 1 to 2 ratio, for example 500 by 1000.
        pickPhoto(editor, 2400, 1200, ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap photo = FrameAssets.cachedBitmap;
        assertTrue(photo.getHeight() <= 1000);
        assertEquals(photo.getHeight(), photo.getWidth() * 2);
        // assertSame checks that the editor shows the very bitmap held in
        // FrameAssets.cachedBitmap.
        assertSame(photo, shown(editor, R.id.gallery_iv));

        // The drag lands on the photo through the frame and the empty sticker layer above it.
        ImageView gallery = editor.findViewById(R.id.gallery_iv);
        float[] before = new float[9], after = new float[9];
        new Matrix(gallery.getImageMatrix()).getValues(before);
        drag(editor.findViewById(R.id.image_layout), 100, 100, 40, 25);
        gallery.getImageMatrix().getValues(after);
        // A one-finger move of 40, 25 must change only the translation, and by exactly that much.
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 25, after[Matrix.MTRANS_Y], 0.01f);

        // A photo picked after the first was moved is fitted whole and centred, then moves from there.
        pickPhoto(editor, 1200, 800, ExifInterface.ORIENTATION_ROTATE_270);
        photo = FrameAssets.cachedBitmap;
        // The expected fit scales by the smaller of the width and height ratios and then centres.
        // Example: a 400 by 400 view and a 500 by 750 photo give scale min(0.8, 0.533) = 0.533,
        // with offsets (400 - 266.7) / 2 = 66.7 across and 0 down.
        float scale = Math.min(gallery.getWidth() / (float) photo.getWidth(), gallery.getHeight() / (float) photo.getHeight());
        new Matrix(gallery.getImageMatrix()).getValues(before);
        assertEquals(scale, before[Matrix.MSCALE_X], 0.001f);
        assertEquals((gallery.getWidth() - photo.getWidth() * scale) / 2, before[Matrix.MTRANS_X], 0.5f);
        assertEquals((gallery.getHeight() - photo.getHeight() * scale) / 2, before[Matrix.MTRANS_Y], 0.5f);
        // The second drag is measured from the refitted matrix, which shows the first photo's drag
        // left nothing behind.
        drag(editor.findViewById(R.id.image_layout), 100, 100, -30, 20);
        gallery.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] - 30, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void textAndStickerResultsAddStickersThatMoveAndGoOnDelete() throws Exception {
        Editing_Activity editor = start(image("frame.png", 300, 300, Bitmap.CompressFormat.PNG));
        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        new File(FrameAssets.downloadedListFile).getParentFile().mkdirs();
        new File(FrameAssets.downloadedListFile).createNewFile();

        IntentForResult text = click(editor, R.id.add_text);
        // The text and sticker pickers use request codes 400 and 500; their results are fed
        // straight back instead of running those screens.
        assertEquals(400, text.requestCode);
        assertEquals(Text_Activity.class.getName(), text.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Happy")
                .putExtra("font", "f1.ttf").putExtra("color", Color.RED).putExtra("alpha", 70));
        IntentForResult sticker = click(editor, R.id.add_sticker);
        assertEquals(500, sticker.requestCode);
        assertEquals(Sticker_Selection.class.getName(), sticker.intent.getComponent().getClassName());
        File stickerFile = image("sticker.png", 64, 64, Bitmap.CompressFormat.PNG);
        shadowOf(editor).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("path", stickerFile.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        // Stickers are added in the order their results arrive, so the text sticker is child 0 and
        // the image sticker is child 1.
        assertEquals(2, layer.getChildCount());
        TextStickerView textSticker = (TextStickerView) layer.getChildAt(0);
        // A sticker's first child is the view it wraps: the TextView for text, the ImageView for
        // an image.
        TextView label = (TextView) textSticker.getChildAt(0);
        assertEquals("Happy", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(0.7f, label.getAlpha(), 0.001f);
        ImageStickerView imageSticker = (ImageStickerView) layer.getChildAt(1);
        assertEquals(64, ((BitmapDrawable) ((ImageView) imageSticker.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // The image sticker lies on top of the text sticker, so it is dragged and deleted first.
        for (View view : new View[]{imageSticker, textSticker}) {
            float x = view.getX(), y = view.getY();
            // Dragging from the sticker's centre by 30, -20 must move the sticker view itself by
            // exactly that much.
            drag(layer, x + view.getWidth() / 2f, y + view.getHeight() / 2f, 30, -20);
            assertEquals(x + 30, view.getX(), 0.01f);
            assertEquals(y - 20, view.getY(), 0.01f);
            ArrayList<View> delete = new ArrayList<>();
            // The delete control is found inside the sticker by its text X, and it must be visible
            // after the drag.
            view.findViewsWithText(delete, "X", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(View.VISIBLE, delete.get(0).getVisibility());
            delete.get(0).performClick();
            // An index of -1 means the click removed the sticker from the layer.
            assertEquals(-1, layer.indexOfChild(view));
        }
    }

    @Test
    public void changeFrameHeartAndSave() throws Exception {
        File frame = image("frame.png", 300, 300, Bitmap.CompressFormat.PNG);
        Editing_Activity editor = start(frame);
        new File(FrameAssets.downloadedListFile).getParentFile().mkdirs();
        new File(FrameAssets.downloadedListFile).createNewFile();

        editor.findViewById(R.id.fav_checkbox).performClick();
        // Favourites are one string stored under fav_list_frames in the default shared
        // preferences; the second click takes the path out again.
        String favourites = PreferenceManager.getDefaultSharedPreferences(editor).getString("fav_list_frames", null);
        assertTrue(favourites.contains(frame.getPath()));
        editor.findViewById(R.id.fav_checkbox).performClick();
        favourites = PreferenceManager.getDefaultSharedPreferences(editor).getString("fav_list_frames", null);
        assertFalse(favourites.contains(frame.getPath()));

        IntentForResult change = click(editor, R.id.selectframe);
        // Change frame uses request code 300 and asks Selection_Activity, marked as coming from
        // editing, for the same Love type.
        assertEquals(300, change.requestCode);
        assertEquals(Selection_Activity.class.getName(), change.intent.getComponent().getClassName());
        assertEquals("editing", change.intent.getStringExtra("from"));
        assertEquals("Love", change.intent.getStringExtra("type"));
        File other = image("other.png", 200, 200, Bitmap.CompressFormat.PNG);
        shadowOf(editor).receiveResult(change.intent, Activity.RESULT_OK, new Intent().putExtra("path", other.getPath()));
        // The frame view shows the 200 px picture from the returned path as soon as the result is
        // received.
        assertEquals(200, shown(editor, R.id.frame_iv).getWidth());

        // With no interstitial and outside the ad rule, the picture is saved and shared once.
        SplashScreenActivity.interstitialAd = null;
        SplashScreenActivity.adShownCount = 1;
        // Clearing the Activities started earlier leaves the share screen as the only next one.
        shadowOf(editor).clearNextStartedActivities();
        try {
            editor.findViewById(R.id.close).performClick();
        } finally {
            SplashScreenActivity.adShownCount = 0;
        }
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uri"));
        // The saved file lies directly in photoFramesDir, and the uri extra carries it as a plain
        // file path.
        assertEquals(FrameAssets.photoFramesDir, saved.getParentFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // 0xFF 0xD8 are the two bytes every JPEG file starts with, so the picture is saved as JPEG
        // even though the frame is a PNG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        View area = editor.findViewById(R.id.image_layout);
        // The saved width equals the on-screen editing area, so the picture is captured at view
        // size, not at the frame's or the photo's size.
        assertEquals(area.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void changeFrameWithTheListDroppedMidwaySavesNoList() throws Exception {
        // The list path moves to a fresh file, so the exists check below can only see what this
        // test downloads.
        FrameAssets.downloadedListFile = new File(Environment.getExternalStorageDirectory(), "list.txt").getPath();
        FrameAssets.framesListUrl = LaunchPageTest.dropsMidway("{\"Love\":[");
        Editing_Activity editor = start(image("frame.png", 300, 300, Bitmap.CompressFormat.PNG));
        // With no saved list, change frame starts nothing at once; the download runs behind a
        // dialog that the test waits to close.
        assertNull(click(editor, R.id.selectframe));
        LaunchPageTest.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A list cut short must leave no file behind, and no frame screen may start.
        assertFalse(new File(FrameAssets.downloadedListFile).exists());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void enhanceAdjustsThePhotoAndTheEditorShowsIt() throws Exception {
        Editing_Activity editor = start(image("frame.png", 300, 300, Bitmap.CompressFormat.PNG));
        pickPhoto(editor, 2400, 1200, ExifInterface.ORIENTATION_ROTATE_90);
        // The photo is moved first so the test can check that enhancing keeps its placement.
        drag(editor.findViewById(R.id.image_layout), 100, 100, 40, 25);
        ImageView gallery = editor.findViewById(R.id.gallery_iv);
        Matrix placed = new Matrix(gallery.getImageMatrix());
        IntentForResult open = click(editor, R.id.enhance);
        // Enhance uses request code 800, and the test builds Enhance_Activity itself from that
        // intent.
        assertEquals(800, open.requestCode);
        Enhance_Activity enhance = Robolectric.buildActivity(Enhance_Activity.class, open.intent).setup().get();
        ((SeekBar) enhance.findViewById(R.id.seekbar_brightness)).setProgress(140);
        enhance.findViewById(R.id.close).performClick();
        assertTrue(enhance.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enhance).getResultCode());
        Bitmap adjusted = FrameAssets.enhancedBitmap;
        // 40 of 100 steps brighter: 100 + 40 * 2.55 = 202.
        assertEquals(202, Color.red(adjusted.getPixel(5, 5)), 2);
        // The cached photo stays at grey 100, so the adjusted picture is a new bitmap in
        // enhancedBitmap and the original is left alone.
        assertEquals(100, Color.red(FrameAssets.cachedBitmap.getPixel(5, 5)), 2);

        // With null data the editor takes the picture from FrameAssets.enhancedBitmap, keeps the
        // placed matrix exactly and then clears that static field.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertSame(adjusted, shown(editor, R.id.gallery_iv));
        assertEquals(placed, gallery.getImageMatrix());
        assertNull(FrameAssets.enhancedBitmap);
    }

    @Test
    public void enhanceBackReturnsNothingAndWithoutPhotoTheEditorShowsItsToast() throws Exception {
        Editing_Activity editor = start(image("frame.png", 300, 300, Bitmap.CompressFormat.PNG));
        // Without a photo, enhance starts nothing and shows a toast instead.
        assertNull(click(editor, R.id.enhance));
        assertEquals("Please add photo by clicking ADD PHOTO Button", ShadowToast.getTextOfLatestToast());

        pickPhoto(editor, 2400, 1200, ExifInterface.ORIENTATION_ROTATE_90);
        Enhance_Activity enhance = Robolectric.buildActivity(Enhance_Activity.class, click(editor, R.id.enhance).intent).setup().get();
        ((SeekBar) enhance.findViewById(R.id.seekbar_contrast)).setProgress(10);
        // Back from the header cancels: the result is canceled, no enhanced bitmap is left, and
        // the cached photo survives the contrast change.
        enhance.findViewById(R.id.header_back).performClick();
        assertTrue(enhance.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(enhance).getResultCode());
        assertNull(FrameAssets.enhancedBitmap);
        assertNotNull(FrameAssets.cachedBitmap);
    }
}
