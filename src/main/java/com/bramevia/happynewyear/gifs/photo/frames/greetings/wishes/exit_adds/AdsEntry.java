/*
 * Serializable record of one promoted app: display name, remote icon link, optional local icon
 * path, store link and version number, filled through setters and read back by the exit screen's
 * grid and its click handler.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds;

import java.io.Serializable;

public class AdsEntry implements Serializable {

    String appName;
    String iconLink;
    String localIconPath;
    String playStoreLink;
    int versionNumber;

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getPlayStoreLink() {
        return playStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Builds a fresh entry from the argument's fields, not from the receiver's; the String fields
     * are immutable, so setters called later on either entry never affect the other.
     */
    public AdsEntry copy(AdsEntry source)
    {
        AdsEntry entry=new AdsEntry();
        entry.setAppName(source.appName);
        entry.setIconLink(source.iconLink);
        entry.setPlayStoreLink(source.playStoreLink);
        entry.setLocalIconPath(source.localIconPath);
        entry.setVersionNumber(source.versionNumber);
        return entry;
    }
}
