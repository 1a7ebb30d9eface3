/*
 * Wraps an auto-sizing, centred AppCompatTextView in the StickerView frame and fills it from a
 * TextInfo: setTextInfo sets the text, the typeface loaded from assets, the colour and the alpha,
 * then asks the base class to place the sticker unless keepPlace is set. The listener lives in the
 * base class's listener field.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * Shows a TextInfo's text in its font, colour and alpha; the text size fills the sticker.
 */
public class TextStickerView extends StickerView {

    public interface TextStickerListener extends StickerListener {
    }

    private final TextView textView;

    public TextStickerView(Context context) {
        // The text view is made here and sent through the private constructor so that one instance
        // reaches both super and the field, since super must be called before any field is set.
        this(context, new AppCompatTextView(context));
    }

    private TextStickerView(Context context, TextView textView) {
        super(context, textView);
        this.textView = textView;
        textView.setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    // With keepPlace the sticker stays where it is and only its text changes.
    public void setTextInfo(TextInfo textInfo, boolean keepPlace) {
        textView.setText(textInfo.getText());
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + textInfo.getFontName()));
        textView.setTextColor(textInfo.getTextColor());
        textView.setAlpha(textInfo.getTextAlpha() / 100f);
        if (!keepPlace) {
            place(textInfo);
        }
    }

    public void setTextStickerListener(TextStickerListener listener) {
        this.listener = listener;
    }
}
