/*
 * Carries the values an image sticker is built from, on top of the position and size in
 * StickerInfo. ImageStickerView reads the bitmap, opacity and rotation; the remaining fields have
 * setters only and are stored with the sticker.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

import android.graphics.Bitmap;

/**
 * The values an image sticker is built from. The opacity runs from 0 to 255. Font, type, colour,
 * colour type, data and offset are kept with the sticker; the view does not read them.
 */
public class ComponentInfo extends StickerInfo {
    /**
     * Degrees, applied through View.setRotation.
     */
    private float rotation;
    /**
     * Opacity goes to ImageView.setImageAlpha, so 0 is fully transparent and 255 opaque; a new
     * instance starts at 0.
     */
    private int opacity, color;
    private String fontName, type, colorType, data, offset;
    private Bitmap bitmap;

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
