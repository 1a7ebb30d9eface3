/*
 * Holds one native ad and a loaded flag that are set separately. The flag can only go from false
 * to true, through the package-private markAdLoaded, and nothing here resets it.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

public class AdHolder {
    private boolean adLoaded;
    private com.google.android.gms.ads.formats.UnifiedNativeAd ad;

    public boolean isAdLoaded() {
        return adLoaded;
    }

    void markAdLoaded() {
        this.adLoaded = true;
    }

    public com.google.android.gms.ads.formats.UnifiedNativeAd getAd() {
        return ad;
    }

    public void setAd(com.google.android.gms.ads.formats.UnifiedNativeAd ad) {
        this.ad = ad;
    }
}
