/*
 * Serializable mutable box around one String, read and replaced through its getter and setter.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds;

import java.io.Serializable;

public class StringHolder implements Serializable {

    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
