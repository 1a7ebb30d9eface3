package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD;

/**
 * A custom view implementing this receives animationSpeed when the dialog builds its views.
 */
public interface ProgressView {

    void setAnimationSpeed(float speed);

}
