/*
 * Binds one thumbnail cell per entry of Creations.imagePaths, so an adapter position equals an
 * image index. Each bind records that index in the holder for click reporting, loads the file
 * through Glide and shows the overlay when SelectableAdapter has the index selected. Cell lookup
 * and click wiring come from ThumbnailViewHolder.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;
import com.bumptech.glide.Glide;

/**
 * Thumbnails of Creations.imagePaths, one cell per image, so adapter positions are image indexes.
 * Marks the selected cells.
 */
public class GalleryAdapter extends SelectableAdapter<GalleryAdapter.GalleryViewHolder> {

    private GalleryViewHolder.GalleryItemListener listener;
    private Context context;

    public GalleryAdapter(GalleryViewHolder.GalleryItemListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // Set on every bind because a recycled holder still carries the index of its previous
        // image, and the click listeners read it.
        holder.imageIndex = position;
        Glide.with(context).load(Creations.imagePaths.get(position)).into(holder.thumbnail);
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so a notify call is needed after
        // Creations.imagePaths changes.
        return Creations.imagePaths.size();
    }

    public static class GalleryViewHolder extends ThumbnailViewHolder {
        public GalleryViewHolder(View itemView, GalleryItemListener listener) {
            super(itemView, listener);
        }

        public interface GalleryItemListener extends ItemListener {
        }
    }
}
