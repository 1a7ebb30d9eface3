/*
 * Plain holder for one frame's id, title, address and thumbnail address. Only title and thumbnail
 * have getters, but all four fields are package-visible.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

public class FrameItem {
    String thumbnail, url, title;
    String id;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
