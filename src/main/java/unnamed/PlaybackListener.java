package unnamed;

import android.view.View;

public interface PlaybackListener{
    /**
     * Called when the controller has created the play scene for the current request. parentView is
     * the list item view.
     */
    void onSceneCreated(int conversationId,View parentView);
    /**
     * Called when a scene whose play was started has stopped playing.
     * @param conversationId id of the conversation that was played
     * @param parentView list item view the scene was attached to
     */
    void onSceneStopped(int conversationId,View parentView);
    /**
     * Called when loading the resources for the current play failed.
     * @param conversationId id of the conversation that was played
     * @param wasAvatarFailed true if the avatar resources failed, false if the animation resources failed
     */
    void onLoadFailed(int conversationId,boolean wasAvatarFailed);
}
