/*
 * Row holder for a native ad. It finds the UnifiedNativeAdView in the row's layout and tells it
 * which child view holds each ad asset, so the ads SDK can fill those views.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {


    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }


    public NativeAdViewHolder(View view) {
        super(view);
        // The layout must contain R.id.ad; otherwise adView is null and the next line throws.
        adView = view.findViewById(R.id.ad);


        // The cast requires R.id.ad_media to be a MediaView.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
    }
}
