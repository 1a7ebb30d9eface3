/*
 * Covers the text screen opened from the editor and the two colour bars it uses. The main test
 * types text, picks a font, then sets colour four ways: a swatch, the picker dialog, the gradient
 * bar and the hue bar. It also sets opacity. The values returned as extras must come back, and the
 * editor must turn them into a text sticker. The last two tests check the bars' colour mapping on
 * their own, with the expected values traced in numbers.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * Runs everything due within one second on the main looper, so panels opened by clicks have
     * laid out their lists.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sends only an ACTION_DOWN at (x, 5), with no MOVE or UP. The bars are expected to pick their
     * colour on the down event alone.
     */
    private static void touch(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    /**
     * Finds a view inside the list cell at an adapter position; the position must already be
     * bound, which idle() ensures.
     */
    private static View cell(Activity activity, int recycler, int position, int id) {
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void addTextReturnsTextFontColourAndOpacityToTheEditor() {
        Editing_Activity editor = Robolectric.buildActivity(Editing_Activity.class, new Intent()
                .putExtra("type", "Love").putExtra("color", "#000000").putExtra("path", "")).setup().get();
        editor.findViewById(R.id.add_text).performClick();
        idle();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        Text_Activity text = Robolectric.buildActivity(Text_Activity.class, started).setup().get();
        EditText editText = text.findViewById(R.id.edittext);
        editText.setText("Happy New Year");

        text.findViewById(R.id.font_visible).performClick();
        idle();
        // Font position 4 comes back later as f5.ttf, so font files are numbered one past their
        // position.
        cell(text, R.id.font_recycler, 4, R.id.effect_text).performClick();

        text.findViewById(R.id.color_visible).performClick();
        idle();
        cell(text, R.id.color_recycler_view, 5, R.id.color_iv).performClick();
        // Swatch 5 takes its colour by parsing the activity's colors entry, and applies it at
        // once.
        assertEquals(Color.parseColor(text.colors[5]), editText.getCurrentTextColor());
        idle();
        // Swatch 0 opens the picker dialog; it starts at red and OK hands that colour in.
        cell(text, R.id.color_recycler_view, 0, R.id.color_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, editText.getCurrentTextColor());
        View colorBar = text.findViewById(R.id.color_seekbar);
        // Half the bar's width lands halfway along it, the same rgb(0, 255, 128) the ColorSeekBar
        // test reaches at 50.
        touch(colorBar, colorBar.getWidth() / 2f);
        assertEquals(Color.rgb(0, 255, 128), editText.getCurrentTextColor());
        ((SeekBar) text.findViewById(R.id.colorPickerSeekBar)).setProgress(300);
        // Progress 300 on the hue bar is 44 into the second 256-step segment, yellow to green, so
        // red drops to 255 - 44 = 211.
        assertEquals(Color.rgb(211, 255, 0), editText.getCurrentTextColor());
        ((SeekBar) text.findViewById(R.id.seekbar_opacity)).setProgress(7);
        // Opacity progress counts tenths: 7 gives alpha 0.7.
        assertEquals(0.7f, editText.getAlpha(), 0.001f);

        text.findViewById(R.id.close).performClick();
        assertTrue(text.isFinishing());
        Intent result = shadowOf(text).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals("Happy New Year", result.getStringExtra("text"));
        assertEquals("f5.ttf", result.getStringExtra("font"));
        assertEquals(Color.rgb(211, 255, 0), result.getIntExtra("color", 0));
        // The returned alpha is a percentage, 0.7 as 70.
        assertEquals(70, result.getIntExtra("alpha", 0));

        RelativeLayout layer = editor.findViewById(R.id.txt_stkr_rel);
        int before = layer.getChildCount();
        // Feeding the result back appends a TextStickerView to the sticker layer. Its first
        // TextView holds the text and the last colour set.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, result);
        View sticker = layer.getChildAt(before);
        assertTrue(sticker instanceof TextStickerView);
        TextView label = textViews(sticker).get(0);
        assertEquals("Happy New Year", label.getText().toString());
        assertEquals(Color.rgb(211, 255, 0), label.getCurrentTextColor());
    }

    /**
     * Collects TextViews depth-first in child order, so index 0 is the first one in layout order.
     */
    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void emptyTextShowsToastAndReturnsNothing() {
        // Started with only a colour and nothing typed, so the text is empty.
        Text_Activity text = Robolectric.buildActivity(Text_Activity.class, new Intent().putExtra("color", "#000000")).setup().get();
        text.findViewById(R.id.close).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        // With empty text the screen stays open and sets no result, leaving the user to type.
        assertFalse(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());
    }

    @Test
    public void colorSeekBarReportsTheColourUnderTheTouch() {
        ColorSeekBar bar = new ColorSeekBar(RuntimeEnvironment.getApplication(), null);
        // Laid out 1000 px wide, x maps to position x / 10 on the 0 to 100 scale.
        bar.layout(0, 0, 1000, 30);
        final int[] heard = new int[2];
        bar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
                heard[0] = colorBarPosition;
                heard[1] = color;
            }
        });
        // A touch left of the bar clamps to position 0, the black end.
        touch(bar, -20);
        assertEquals(0, heard[0]);
        assertEquals(Color.BLACK, heard[1]);
        // 8 stops over 100 positions: 50 is halfway from green to cyan.
        touch(bar, 500);
        assertEquals(50, heard[0]);
        assertEquals(Color.rgb(0, 255, 128), heard[1]);
        // Past the right edge it clamps to 100, the white end.
        touch(bar, 1200);
        assertEquals(100, heard[0]);
        assertEquals(Color.WHITE, heard[1]);
    }

    @Test
    public void colorPickerSeekBarMapsProgressToHue() {
        // The expected values fit six 256-step hue segments over 0 to 1535: red to yellow, yellow
        // to green, green to cyan, cyan to blue, blue to magenta, magenta to red.
        ColorPickerSeekBar bar = new ColorPickerSeekBar(RuntimeEnvironment.getApplication(), null);
        // Set before the listener exists, so only the report made on registration sees 1300. 1300
        // is 20 into the last segment, which puts blue at 255 - 20 = 235.
        bar.setProgress(1300);
        final List<Integer> heard = new ArrayList<>();
        bar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                heard.add(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Setting the listener reports the current colour once: 1300 is past magenta towards red.
        assertEquals(Color.rgb(255, 0, 235), (int) heard.get(0));
        bar.setProgress(0);
        // 640 is 128 into the green-to-cyan segment, so blue is 128.
        bar.setProgress(256 * 2 + 128);
        // 1024 starts the blue-to-magenta segment, with red still at 0.
        bar.setProgress(256 * 4);
        // 5000 clamps to the maximum 1535, the end of the last segment, where blue has fallen to 0
        // and red is left.
        bar.setProgress(5000);
        assertEquals(1535, bar.getProgress());
        assertEquals(Color.RED, (int) heard.get(1));
        assertEquals(Color.rgb(0, 255, 128), (int) heard.get(2));
        assertEquals(Color.BLUE, (int) heard.get(3));
        assertEquals(Color.rgb(255, 0, 0), (int) heard.get(4));
    }
}
