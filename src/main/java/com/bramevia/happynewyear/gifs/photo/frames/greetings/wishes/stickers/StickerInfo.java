/*
 * Holds a sticker's top-left position and size on the sticker layer; StickerView.place applies
 * them as the view's x, y and layout size.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

/**
 * Where a sticker sits on the sticker layer and how large it is: what TextInfo and ComponentInfo share.
 */
public class StickerInfo {
    /**
     * Positions are float pixels, as View.setX and setY take; sizes are whole pixels for layout
     * params.
     */
    private float posX, posY;
    private int width, height;

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getPosY() {
        return posY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
