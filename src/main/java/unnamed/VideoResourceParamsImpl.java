/*
 * Carries one video recording request through the AvatarRecordInfo interface, whose getters return
 * fields under unrelated names, so reads through the interface must follow the mapping in each
 * getter. Identity in hashCode and equals rests only on contactTopic, fileName, requestId, time
 * and userTopic. Two requests that differ only in frames, status, size, rotation or bitrate are
 * therefore equal and hash alike.
 */
package unnamed;

class VideoResourceParamsImpl implements AvatarRecordInfo {
    String fileName;
    long startFrame;
    long endFrame;
    int status;
    String date;
    long time;
    int rotation = 0;
    int width = 0;
    int height = 0;
    int bitRate = 0;
    long requestId;
    String contactTopic;
    String userTopic;

    /**
     * Rotation is exposed through getX, and bitRate through getY below.
     */
    @Override
    public int getX() {
        return rotation;
    }

    @Override
    public int getY() {
        return bitRate;
    }

    @Override
    public String getUrl() {
        return fileName;
    }

    @Override
    public long getDuration() {
        return time;
    }

    @Override
    public String getKey() {
        return date;
    }

    /**
     * The trim range is exposed through getModifiedAt (startFrame) and getFileSize (endFrame).
     */
    @Override
    public long getModifiedAt() {
        return startFrame;
    }

    /**
     * getCreatedAt returns the request id, not a timestamp.
     */
    @Override
    public long getCreatedAt() {
        return requestId;
    }

    @Override
    public long getFileSize() {
        return endFrame;
    }

    /**
     * getFrameCount returns status.
     */
    @Override
    public int getFrameCount() {
        return status;
    }

    @Override
    public String getTitle() {
        return contactTopic;
    }

    @Override
    public String getDescription() {
        return userTopic;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "VideoResourceParamsImpl [fileName=" + fileName + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", status=" + status + ", date=" + date +
                ", time=" + time + ", rotation=" + rotation + ", width=" + width + ", height=" + height + ", bitRate=" + bitRate +
                ", requestId=" + requestId + "contact_topic = " + contactTopic + " user_topic = " + userTopic + "]";
    }

    /**
     * Uses the usual multiplier-31 scheme over the same five fields that equals compares. Each
     * long is folded as its high 32 bits XOR its low 32 bits; for example, requestId 5 contributes
     * 5.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contactTopic == null) ? 0 : contactTopic.hashCode());
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + (int) (requestId ^ (requestId >>> 32));
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + ((userTopic == null) ? 0 : userTopic.hashCode());
        return result;
    }

    /**
     * Returns false at once if contactTopic or fileName differ, and records later mismatches in
     * ret. A null field matches only another null.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = true;
        if (this == obj)
            ret = true;
        else if (obj == null)
            ret = false;
        else if (getClass() != obj.getClass())
            ret = false;
        else {
            VideoResourceParamsImpl other = (VideoResourceParamsImpl) obj;
            if (contactTopic == null) {
                if (other.contactTopic != null)
                    return false;
            } else if (!contactTopic.equals(other.contactTopic))
                return false;
            if (fileName == null) {
                if (other.fileName != null)
                    return false;
            } else if (!fileName.equals(other.fileName))
                return false;
            if (requestId != other.requestId)
                ret = false;
            else if (time != other.time)
                ret = false;
            else if (userTopic == null) {
                if (other.userTopic != null)
                    ret = false;
            } else if (!userTopic.equals(other.userTopic))
                ret = false;
        }
        return ret;
    }
}
