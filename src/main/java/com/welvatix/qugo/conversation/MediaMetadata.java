/*
 * Mutable holder for a media clip's start and end time, bit rate, size, rotation and forwarded
 * flag, with public fields plus getters and setters for all of them except the flag.
 */
package com.welvatix.qugo.conversation;

public class MediaMetadata {

  /** Start time of the clip. */
  public long startTime;

  /** End time of the clip. */
  public long endTime;

  /** Bit rate of the clip. */
  public int bitRate;

  /** Width of clip. */
  public int width;

  /** Height of clip. */
  public int height;

  /** Rotation of clip. */
  public int rotation;

  /** Whether the clip is forwarded. */
  public boolean isForwarded;

  /**
   * Sets every field to zero or false, the same values Java gives by default.
   */
  public MediaMetadata() {

    startTime = 0;
    endTime = 0;
    bitRate = 0;
    width = 0;
    height = 0;
    rotation = 0;
    isForwarded = false;

  }

  /**
   * Copies six fields from metadata but sets isForwarded to false instead of copying it, so a copy
   * never starts out forwarded; a null argument throws NullPointerException.
   */
  public void copy(MediaMetadata metadata) {

    startTime = metadata.startTime;
    endTime = metadata.endTime;
    bitRate = metadata.bitRate;
    width = metadata.width;
    height = metadata.height;
    rotation = metadata.rotation;
    isForwarded = false;

  }


  public int getBitRate() {

    return bitRate;

  }

  public long getEndTime() {

    return endTime;

  }

  public int getHeight() {

    return height;

  }

  public int getRotation() {

    return rotation;

  }

  public long getStartTime() {

    return startTime;

  }

  public int getWidth() {

    return width;

  }

  public void setBitRate(int bitRate) {

    this.bitRate = bitRate;

  }

  public void setEndTime(long endTime) {

    this.endTime = endTime;

  }

  public void setHeight(int height) {

    this.height = height;

  }

  public void setRotation(int rotation) {

    this.rotation = rotation;

  }

  public void setStartTime(long startTime) {

    this.startTime = startTime;

  }

  public void setWidth(int width) {

    this.width = width;

  }

  /**
   * Includes isForwarded, which has no getter or setter and is reached only through the public
   * field.
   */
  @Override
  public String toString() {

    return "MediaMetadata [startTime=" + startTime + ", endTime=" + endTime + ", bitRate="
        + bitRate + ", width=" + width + ", height=" + height + ", rotation=" + rotation
        + ", isForwarded=" + isForwarded + "]";

  }

}
