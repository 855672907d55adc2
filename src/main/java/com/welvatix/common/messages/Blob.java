/*
 * Describes a media item: its mime type, thumbnail bytes, url, width and height as public fields,
 * plus length and duration strings that are protected and reached through accessors.
 */
package com.welvatix.common.messages;

import java.util.Arrays;

public class Blob {
    /**
     * Because mimeType through height are public, any code can change them without going through
     * the setters.
     */
    public String mimeType; // Format - <mainType>/<subType>
    public byte[] thumbnail;
    public String url;
    public int width;
    public int height;
    /**
     * length and duration are strings, not numbers, and the five-argument constructor leaves both
     * null.
     */
    protected String length;
    protected String duration;


    public Blob() {}

    public Blob(String mimeType, byte[] thumbnail, String url, int width,
                int height) {
        this.mimeType = mimeType;
        this.thumbnail = thumbnail;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getLength() {
        return length;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's changes show up in this Blob.
     */
    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Arrays.toString writes out every thumbnail byte, so the output grows with the thumbnail;
        // a null thumbnail prints as null.
        return "Blob{" + "mimeType='" + mimeType + '\'' + ", thumbnail="
                + Arrays.toString(thumbnail) + ", url='" + url + '\''
                + ", width=" + width + ", height=" + height + ", length='"
                + length + '\'' + ", duration='" + duration + '\'' + '}';
    }
}
