/*
 * Implemented by a custom view to receive the dialog's progress value when the dialog builds its
 * views.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD;

public interface ProgressListener {

    void setProgress(int progress);

}
