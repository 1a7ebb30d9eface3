/*
 * Lets the user adjust the brightness and contrast of FrameAssets.cachedBitmap. Both seek bars
 * share one listener that rebuilds the colour matrix from their two progress values and applies it
 * only as a filter on the preview, leaving the bitmap itself untouched. Done draws the source
 * through the same matrix into a new ARGB_8888 bitmap, stores it in FrameAssets.enhancedBitmap and
 * finishes with RESULT_OK. The header back button goes through onBackPressed without setting a
 * result.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adjusts the photo picked in the editor (FrameAssets.cachedBitmap). Done puts the adjusted copy in
 * FrameAssets.enhancedBitmap and returns RESULT_OK; back returns without it.
 */
public class Enhance_Activity extends AppCompatActivity {
    ImageView previewImageView;
    SeekBar brightnessSeekBar, contrastSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enhance);
        previewImageView = findViewById(R.id.enhance_preview);
        brightnessSeekBar = findViewById(R.id.seekbar_brightness);
        contrastSeekBar = findViewById(R.id.seekbar_contrast);
        ((TextView) findViewById(R.id.header_text)).setText("Enhance");
        // The preview shows the shared bitmap directly, with no filter until a bar moves.
        previewImageView.setImageBitmap(FrameAssets.cachedBitmap);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads both bars whichever one moved, so the filter always reflects the current
                // pair of values.
                previewImageView.setColorFilter(new ColorMatrixColorFilter(adjustment()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightnessSeekBar.setOnSeekBarChangeListener(listener);
        contrastSeekBar.setOnSeekBarChangeListener(listener);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap source = FrameAssets.cachedBitmap;
                // Drawing into a fresh bitmap of the same size leaves the source unchanged.
                Bitmap adjusted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(adjustment()));
                new Canvas(adjusted).drawBitmap(source, 0, 0, paint);
                FrameAssets.enhancedBitmap = adjusted;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // Both bars run 0..200 with 100 in the middle: brightness adds -255..255 to each channel,
    // contrast scales each channel around mid-grey by 0..2.
    private ColorMatrix adjustment() {
        float brightness = (brightnessSeekBar.getProgress() - 100) * 2.55f;
        float contrast = contrastSeekBar.getProgress() / 100f;
        // Subtracting 128 * (1 - contrast) keeps mid-grey fixed under scaling; e.g. brightness at
        // 100 and contrast at 150 give scale 1.5 and offset -64, so 128 stays 128 and 100 becomes
        // 86.
        float offset = brightness + 128 * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
    }
}
