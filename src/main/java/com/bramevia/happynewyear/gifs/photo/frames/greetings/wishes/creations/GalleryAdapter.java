package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of Creations.imagePaths, one cell per image, so adapter positions are image indexes.
 * Keeps the multi-select state and marks the selected cells.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private GalleryViewHolder.GalleryItemListener listener;
    private Context context;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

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
        holder.imageIndex = position;
        Glide.with(context).load(Creations.imagePaths.get(position)).into(holder.thumbnail);
        holder.selectedOverlay.setVisibility(selectedItems.get(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return Creations.imagePaths.size();
    }

    /** Selects the image when it is not selected and unselects it when it is. */
    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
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
        notifyDataSetChanged();
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View selectedOverlay;
        int imageIndex;

        public GalleryViewHolder(View itemView, final GalleryItemListener listener) {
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

        public interface GalleryItemListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }
}
