/*
 * Models one numbered piece of content with its text, an animation id and a Blob, mapped to JSON
 * by Jackson with short keys. The fields are public and also have getters and setters, so callers
 * may use either route to reach them.
 */
package com.welvatix.common.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Segment {
    /**
     * The JSON keys are aid, bl and t for animationID, blob and text; id has no annotation and
     * keeps the key id.
     */
    @JsonProperty("aid")
    public String animationID;
    @JsonProperty("bl")
    public Blob blob;
    public int id;
    @JsonProperty("t")
    public String text;

    public Segment() {
    }

    public Segment(int id, String text, Blob blob, String animationID) {
        this.id = id;
        this.text = text;
        this.animationID = animationID;
        this.blob = blob;
    }

    public String getAnimationID() {
        return this.animationID;
    }

    public Blob getBlob() {
        return this.blob;
    }

    public int getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public void setAnimationID(String animationID) {
        this.animationID = animationID;
    }

    public void setBlob(Blob blob) {
        this.blob = blob;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Segment{id=" + this.id + ", text='" + this.text + '\'' + ", animationID='" + this.animationID + '\'' + ", blob=" + this.blob + '}';
    }
}
