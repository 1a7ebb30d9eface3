/*
 * Callback contract for an ad's loaded, failed and closed events.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds;

public interface ExitAdsListener {
    void onAdClosed();

    void onAdLoaded();

    void onAdFailed();
}
