/*
 * Puts an ImageView inside StickerView's border and handles and fills it from a ComponentInfo:
 * first bitmap and alpha, then position and size through place, then rotation.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a ComponentInfo's bitmap at its opacity and rotation, fitted into the sticker.
 */
public class ImageStickerView extends StickerView {

    public interface ImageStickerListener extends StickerListener {
    }

    private final ImageView imageView;

    public ImageStickerView(Context context) {
        // The private constructor lets one ImageView go to the superclass as content and also be
        // kept in the field.
        this(context, new ImageView(context));
    }

    private ImageStickerView(Context context, ImageView imageView) {
        super(context, imageView);
        this.imageView = imageView;
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        imageView.setImageBitmap(componentInfo.getBitmap());
        imageView.setImageAlpha(componentInfo.getOpacity());
        place(componentInfo);
        setRotation(componentInfo.getRotation());
    }

    public void setImageStickerListener(ImageStickerListener listener) {
        // Sets the shared field StickerView calls on every gesture, so it must be set before the
        // sticker is touched.
        this.listener = listener;
    }
}
