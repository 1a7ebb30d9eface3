/*
 * Keeps a multi-selection for the two creations adapters as a SparseBooleanArray keyed by image
 * index, where a key exists only while it is selected. The count is therefore its size, and the
 * selections come out in ascending key order. ThumbnailViewHolder finds the thumbnail and overlay
 * views of a cell and forwards clicks and long clicks as the imageIndex the subclass stored at
 * bind time.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-select state that GalleryAdapter and MixedAdapter share, kept by image index, and the
 * thumbnail cell both show, which reports its image index to the listener.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    boolean isSelected(int imageIndex) {
        // Unknown keys read as false, so indexes that were never selected need no entry.
        return selectedItems.get(imageIndex);
    }

    /** Selects the image when it is not selected and unselects it when it is. */
    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            // Deleting rather than storing false keeps size() equal to the number of selected
            // images.
            selectedItems.delete(position);
        } else {
            // Only the state changes here; unlike clearSelections, nothing is redrawn, so the
            // caller notifies the adapter for the overlay to update.
            selectedItems.put(position, true);
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /** The selected image indexes, in ascending order. */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void clearSelections() {
        selectedItems.clear();
        // Redraws every cell, since any of them may have had its overlay showing.
        notifyDataSetChanged();
    }

    public interface ItemListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View selectedOverlay;
        int imageIndex;

        public ThumbnailViewHolder(View itemView, final ItemListener listener) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(imageIndex);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onItemLongClick(imageIndex);
                }
            });
        }
    }
}
