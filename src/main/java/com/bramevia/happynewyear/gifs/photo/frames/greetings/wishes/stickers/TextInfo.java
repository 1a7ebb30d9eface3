/*
 * Holds the text, font file name, colour and alpha percentage of a text sticker, on top of what
 * StickerInfo holds; TextStickerView.setTextInfo reads every getter and passes the object to
 * place.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

/**
 * The values a text sticker is built from. The font is a file name under assets/fonts/, the alpha
 * a percentage (100 is opaque).
 */
public class TextInfo extends StickerInfo {
    private String text, fontName;
    /**
     * textColor is a packed ARGB int handed straight to TextView.setTextColor, while textAlpha is
     * divided by 100 there, so 70 becomes a view alpha of 0.7.
     */
    private int textColor, textAlpha;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }
}
