/*
 * Shows one saved image full size. The "from" extra picks the source: "gallery" looks up
 * Creations.imagePaths at the "position" extra, and anything else takes the "filepath" extra.
 * Glide then loads the image, and the header takes the colour string from the "color" extra.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;
import com.bumptech.glide.Glide;

/**
 * Shows one saved image under a header in the caller's "color". From "gallery" the image is
 * Creations.imagePaths at "position"; from "photoshare" it is the file at "filepath".
 */
public class ImageViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        Intent intent = getIntent();
        String imagePath;
        // Calling equals on the constant treats a missing "from" extra like any non-gallery
        // caller.
        if ("gallery".equals(intent.getStringExtra("from"))) {
            imagePath = Creations.imagePaths.get(intent.getIntExtra("position", 0));
        } else {
            imagePath = intent.getStringExtra("filepath");
        }
        // Color.parseColor takes a string such as "#RRGGBB" and throws IllegalArgumentException on
        // one it cannot parse.
        findViewById(R.id.header).setBackgroundColor(Color.parseColor(intent.getStringExtra("color")));
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Glide.with(this).load(imagePath).into((ImageView) findViewById(R.id.viewer_image));
    }
}
