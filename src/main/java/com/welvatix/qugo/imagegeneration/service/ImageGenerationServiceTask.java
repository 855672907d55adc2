/*
 * Holds one image generation request and moves it between processes as a Parcelable: a task id, an
 * avatar category, a customised avatar code, the client code and an ordered list of animations.
 * The sender adds animations and sets the client code. The receiver rebuilds the task through
 * CREATOR, and the fields must be read back in the order writeToParcel wrote them.
 */
package com.welvatix.qugo.imagegeneration.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable object for Image generation service task
 *
 */
public class ImageGenerationServiceTask implements Parcelable{    
    
    public String taskId;
    public int avatarCategory = 0;
    public ArrayList<ImageGenerationServiceTaskAnimation> animations = new ArrayList<ImageGenerationServiceTaskAnimation>();
    public String clientCode;
    public String customizedAvatarCode;


    /**
     * The read order must match writeToParcel exactly: taskId, avatarCategory,
     * customizedAvatarCode, clientCode, then animations. Swapping the two strings, for instance,
     * would put each value in the other's field.
     */
    protected ImageGenerationServiceTask(Parcel in){
        taskId = in.readString();
        avatarCategory = in.readInt();
        customizedAvatarCode = in.readString();
        clientCode = in.readString();
        animations = new ArrayList<ImageGenerationServiceTaskAnimation>();        
        // readList needs the animation class's loader to rebuild each element as
        // ImageGenerationServiceTaskAnimation.
        in.readList(animations, ImageGenerationServiceTaskAnimation.class.getClassLoader());
    }
    
    /**
     * This constructor leaves clientCode null. The service rejects tasks without a client code, so
     * setClientCode must be called before sending.
     */
    public ImageGenerationServiceTask(String taskID, int avatarCategory, String customizedAvatarCode){
        this.taskId = taskID;        
        this.avatarCategory = avatarCategory;        
        this.customizedAvatarCode = customizedAvatarCode;
    }    
    
    public int getAnimationCount(){
    	return animations.size();
    }

    public void addAnimation(ImageGenerationServiceTaskAnimation animation){
    	animations.add(animation);
    }
    
    public void setClientCode(String client){
    	this.clientCode = client;
    }

    /**
     * Builds the animation from its parts and appends it. Order matters, because each result image
     * is matched to an animation by its index.
     */
    public void addNewAnimation(String animationID, float keyFrameNormalizedTime, boolean flip){

    	ImageGenerationServiceTaskAnimation animation= new ImageGenerationServiceTaskAnimation(animationID, keyFrameNormalizedTime, flip);
    	animations.add(animation);
    }
    
    public static final Parcelable.Creator<ImageGenerationServiceTask> CREATOR = new Parcelable.Creator<ImageGenerationServiceTask>() {
        public ImageGenerationServiceTask createFromParcel(Parcel in) {
            return new ImageGenerationServiceTask(in);
        }

        public ImageGenerationServiceTask[] newArray(int size) {
            return new ImageGenerationServiceTask[size];
        }
    };

    /** {@inheritDoc} */
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    /** {@inheritDoc} */
    public String toString() {
        return "ImageGenerationServiceTask [_taskID=" +taskId+ ", _avatarCategory=" +avatarCategory+ ", _customizedAvatarCode=" +customizedAvatarCode+ ", _animations="+ animations+ ", _clientCode=" +clientCode+ "]";
    }

    /** {@inheritDoc} */
    public void writeToParcel(Parcel dest, int flags) {        
        dest.writeString(taskId);
        dest.writeInt(avatarCategory);
        dest.writeString(customizedAvatarCode);
        dest.writeString(clientCode);
        dest.writeList(animations);
        
    }
}
