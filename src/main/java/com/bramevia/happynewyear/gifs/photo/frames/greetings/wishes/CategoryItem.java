/*
 * Holds one category tile's data for the search grid: a bundled icon resource, or -1 with the
 * image address of a downloaded category, plus the name, all set by the constructor and read
 * through the getters.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

/**
 * One tile of the category search grid: a bundled icon, or -1 with the image address of a
 * downloaded category, and the category name.
 */
public class CategoryItem {
    int iconRes;
    String name, imageUrl;

    public CategoryItem(int iconRes, String name, String imageUrl) {
        this.iconRes = iconRes;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
