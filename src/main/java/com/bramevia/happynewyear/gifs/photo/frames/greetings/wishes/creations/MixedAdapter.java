/*
 * Shows the saved images with native ad rows between them, using two parallel lists from the
 * caller. items has one entry per row, a UnifiedNativeAd or any other object for an image, and
 * itemPositions gives the image index of each row. getItemViewType tells ads from images by type,
 * creation and binding branch on it, and image rows store their image index in the holder. Clicks
 * and the selection therefore use image indexes rather than row positions. The lists are held by
 * reference, so changes the caller makes show after a notify call.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.NativeAdViewHolder;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Thumbnails of Creations.imagePaths with native ad rows between them. items holds an image index
 * or a UnifiedNativeAd per row and itemPositions the image index of each row, so clicks and the
 * selection are reported as image indexes, not adapter positions.
 */
public class MixedAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    private MixedViewHolder.MixedItemListener listener;
    private Context context;
    private List<Object> items;
    /**
     * Must stay aligned with items; its entry at a row is read only for image rows, so ad rows may
     * hold any value there.
     */
    private List<Integer> itemPositions;

    public MixedAdapter(MixedViewHolder.MixedItemListener listener, Context context, List<Object> items, List<Integer> itemPositions) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.itemPositions = itemPositions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is an ad row, every other row an image cell.
        if (viewType == 1) {
            return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false));
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new MixedViewHolder(itemView, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not an ad counts as an image row, so image entries need no particular
        // type.
        return items.get(position) instanceof UnifiedNativeAd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // Ad rows carry no image index and return before the selection overlay code.
            bindAdView((UnifiedNativeAd) items.get(position), ((NativeAdViewHolder) holder).getAdView());
            return;
        }
        MixedViewHolder viewHolder = (MixedViewHolder) holder;
        // Example: if an ad sits at row 2 and itemPositions maps row 3 to 2, index 2, not 3, picks
        // the path and the overlay state.
        viewHolder.imageIndex = itemPositions.get(position);
        Glide.with(context).load(Creations.imagePaths.get(viewHolder.imageIndex)).into(viewHolder.thumbnail);
        viewHolder.selectedOverlay.setVisibility(isSelected(viewHolder.imageIndex) ? View.VISIBLE : View.INVISIBLE);
    }

    /** Fills the asset views NativeAdViewHolder registered; assets the ad lacks are hidden. */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Each optional asset is hidden when the ad lacks it, but still receives the possibly null
        // value, so a recycled row's text from an earlier ad is replaced.
        adView.getBodyView().setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The icon uses GONE rather than INVISIBLE, so a missing icon frees its space in the
        // layout.
        adView.getIconView().setVisibility(nativeAd.getIcon() == null ? View.GONE : View.VISIBLE);
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon() == null ? null : nativeAd.getIcon().getDrawable());
        adView.getPriceView().setVisibility(nativeAd.getPrice() == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        adView.getStoreView().setVisibility(nativeAd.getStore() == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        adView.getStarRatingView().setVisibility(nativeAd.getStarRating() == null ? View.INVISIBLE : View.VISIBLE);
        ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating() == null ? 0 : nativeAd.getStarRating().floatValue());
        adView.setNativeAd(nativeAd);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MixedViewHolder extends ThumbnailViewHolder {
        public MixedViewHolder(View itemView, MixedItemListener listener) {
            super(itemView, listener);
        }

        public interface MixedItemListener extends ItemListener {
        }
    }
}
