/*
 * Shows frame categories, one image per row, each sized to a square half the screen width. Each
 * image comes from a bundled drawable or from an address, and Glide loads it. The constructor
 * keeps the caller's list as it is, while setCategories swaps in a copy and redraws every row.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {

    private ArrayList<CategoryItem> categories;
    private Context context;
    /**
     * Read once in the constructor from the context's resources; bindCategory uses its widthPixels
     * for the image size.
     */
    DisplayMetrics metrics;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateHolder, which always returns a
        // CategoryViewHolder.
        bindCategory((CategoryViewHolder)holder, position);
    }

    public FrameAdapter(ArrayList<CategoryItem> categories, Context context) {
        this.categories = categories;
        this.context = context;
        metrics = context.getResources().getDisplayMetrics();
    }

    public FrameAdapter.CategoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item2, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void setCategories(List<CategoryItem> categories) {
        // Because this is a fresh list, later edits to the caller's list do not reach the adapter;
        // a null argument throws at addAll.
        this.categories = new ArrayList<CategoryItem>();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void bindCategory(CategoryViewHolder holder, int position) {

        // Items without a bundled drawable (-1) are loaded from their image address
        if (categories.get(position).getIconRes() == -1) {

            Glide.with(context).load(categories.get(position).getImageUrl()).into(holder.image);
            holder.image.setContentDescription(categories.get(position).getName() + " Photo Frames Category");
        } else {

            Glide.with(context).load(categories.get(position).getIconRes()).into(holder.image);
            holder.image.setContentDescription(categories.get(position).getName() + " Photo Frame Category");
        }

        // Width and height both become half the screen width, so a screen 1080 pixels wide gives a
        // 540 by 540 square.
        holder.image.getLayoutParams().width = metrics.widthPixels / 2;
        holder.image.getLayoutParams().height = metrics.widthPixels / 2;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview);
        }
    }
}
