/*
 * Posted by scheduleMoodRefresh with a 300 ms delay; running it reloads the fragment's mood
 * avatar.
 */
package com.welvatix.qugo.contacts;

class MoodRefreshRunnable implements Runnable
{
    final ContentCreationFragment fragment;

    MoodRefreshRunnable(ContentCreationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.loadMoodAvatar();
    }
}
