/*
 * Plain holder pairing a title string with a body string, both package-visible and reached through
 * getters and setters.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

public class TitledText {
    String title, body;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
