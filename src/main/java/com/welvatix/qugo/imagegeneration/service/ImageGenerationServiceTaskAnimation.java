/*
 * Describes one animation frame to render for a task: an animation id, a normalised keyframe time
 * and a flip flag. It travels inside a task's animation list as a Parcelable. Its fields are
 * written and read in the same order: id, time, flip.
 */
package com.welvatix.qugo.imagegeneration.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable object for Image generation service task animation
 *
 */
public class ImageGenerationServiceTaskAnimation implements Parcelable{    
    
    public String animationId;    
    public float keyFrameNormalizedTime;
    public boolean flip=false;
    
    /**
     * Parcel constructor: the read order (id, time, flag) must match writeToParcel.
     */
    protected ImageGenerationServiceTaskAnimation(Parcel in)
    {
    	animationId = in.readString();
    	keyFrameNormalizedTime = in.readFloat();		
    	// Any non-zero byte reads back as true, matching the 1 or 0 written by writeToParcel.
    	flip = in.readByte() != 0;
    }
    
    public ImageGenerationServiceTaskAnimation( String animationId, float keyFrameNormalizedTime, boolean flip) {
    	this.animationId = animationId;
        this.keyFrameNormalizedTime = keyFrameNormalizedTime;
        this.flip =  flip;
    }    
    
    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<ImageGenerationServiceTaskAnimation> CREATOR = new Parcelable.Creator<ImageGenerationServiceTaskAnimation>() {
        // The task's readList call reaches this creator through the class loader it passes in.
        public ImageGenerationServiceTaskAnimation createFromParcel(Parcel in) {
            return new ImageGenerationServiceTaskAnimation(in);
        }

        public ImageGenerationServiceTaskAnimation[] newArray(int size) {
            return new ImageGenerationServiceTaskAnimation[size];
        }
    };

    /** {@inheritDoc} */
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    public String toString() {
        return "ImageGenerationServiceTaskAnimation [_animationId=" +animationId+ ", _keyFrameNormalizedTime=" +keyFrameNormalizedTime+ ", _flip=" +flip+ "]";
    }

    /** {@inheritDoc} */
    public void writeToParcel(Parcel dest, int flags) {        
    	dest.writeString(animationId);      
        dest.writeFloat(keyFrameNormalizedTime);
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (flip ? 1 : 0));
    }
    
}
