/*
 * Reports user actions as analytics events through the application's Tracker, with one static
 * method per action. Each method reads the user's own contact topic and logs the event name with
 * that topic when FeatureFlags allows. If a Tracker exists, it then sends one event with a fixed
 * category, an action and an optional label. The topic is attached as custom dimension 1 only when
 * it is non-null; otherwise the same event goes out without it. Nothing is sent when getTracker
 * returns null, and a null application argument ends in a NullPointerException.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welvatix.qugo.QugoApplication;

/**
 * Contains methods to track events that take place in the app
 */
public class QugoEventTracker {

    /**
     * Sends REGISTRATION_PHONE_VERIFY_STARTED under REGISTRATION_CATEGORY with a null label.
     * trackPhoneVerificationCompleted sends the matching COMPLETED action, so the two can be
     * compared as a funnel step.
     */
    public static void trackPhoneVerificationStarted(QugoApplication mQugoApplication) {

        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        // Logging runs before the Tracker check, so the debug line appears even when no event can
        // be sent.
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventPhoneVerificationStarted id:" + selfTopic);
        }

        // A missing Tracker drops the event silently; the caller gets no sign that nothing was
        // sent.
        if (mTracker != null) {
            // Two builders exist because the dimension is set only for a known topic. A null topic
            // still produces the event, just without dimension 1.
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_PHONE_VERIFY_STARTED")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)//topic
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_PHONE_VERIFY_STARTED")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends REGISTRATION_PHONE_VERIFY_COMPLETED in the registration category with a null label,
     * tagged with the topic when one can be read.
     */
    public static void trackPhoneVerificationCompleted(QugoApplication mQugoApplication) {

        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventPhoneVerificationCompleted id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_PHONE_VERIFY_COMPLETED")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)//topic
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_PHONE_VERIFY_COMPLETED")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Unlike the other methods, this one takes the topic from the caller instead of reading it
     * from the application. The event label is the verified phone number, so that number is sent
     * to analytics with each registration-complete event. A null selfTopic still sends the event,
     * without dimension 1.
     */
    public static void trackRegistrationComplete(QugoApplication mQugoApplication,String selfTopic) {
        // Read before the Tracker check, so it is fetched even when no event is sent.
        String phonenumber =  mQugoApplication.getVerifiedPhoneNumber();

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventRegistrationComplete id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_COMPLETE")
                        .setLabel(phonenumber)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_COMPLETE")
                        .setLabel(phonenumber)
                        .build());
            }
        }
    }

    /**
     * Sends REGISTRATION_UNZIP_COMPLETE in the registration category. Its log line is named
     * eventRegistrationFinishedUnzip, which is the name to search for in logs.
     */
    public static void trackRegistrationUnzipComplete(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventRegistrationFinishedUnzip id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_UNZIP_COMPLETE")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("REGISTRATION_CATEGORY")
                        .setAction("REGISTRATION_UNZIP_COMPLETE")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends AVATAR_CHOSEN under AVATAR_CATEGORY and passes the caller's label through unchanged as
     * the event label.
     */
    public static void trackAvatarChosen(QugoApplication mQugoApplication,String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventAvatarChosen id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AVATAR_CATEGORY")
                        .setAction("AVATAR_CHOSEN")
                        .setLabel(label)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AVATAR_CATEGORY")
                        .setAction("AVATAR_CHOSEN")
                        .setLabel(label)
                        .build());
            }
        }
    }

    /**
     * Uses SAVED_AVATAR_CHOSEN as the category itself, with null action and label. In reports it
     * therefore sits apart from the AVATAR_CATEGORY events sent by the neighbouring avatar
     * methods.
     */
    public static void trackSavedAvatarChosen(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventSavedAvatarChosen id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("SAVED_AVATAR_CHOSEN")
                        .setAction(null)
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("SAVED_AVATAR_CHOSEN")
                        .setAction(null)
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends AVATAR_CUSTOMIZATION_ENTERED under AVATAR_CATEGORY with a null label. The method name
     * says Started, but the action reported is ENTERED.
     */
    public static void trackAvatarCustomizationStarted(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventAvatarCustomizationStarted id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AVATAR_CATEGORY")
                        .setAction("AVATAR_CUSTOMIZATION_ENTERED")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AVATAR_CATEGORY")
                        .setAction("AVATAR_CUSTOMIZATION_ENTERED")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends CUSTOMIZATION_CHOSEN under AVATAR_CATEGORY, with the caller's label passed through as
     * the event label.
     */
    public static void trackCustomizationChosen(QugoApplication mQugoApplication,String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventCustomizationChosen id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AVATAR_CATEGORY")
                        .setAction("CUSTOMIZATION_CHOSEN")
                        .setLabel(label)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AVATAR_CATEGORY")
                        .setAction("CUSTOMIZATION_CHOSEN")
                        .setLabel(label)
                        .build());
            }
        }
    }

    /**
     * The category CREATE_SELFIE_EVENT carries the whole meaning, since action and label are both
     * null.
     */
    public static void trackSelfieCreated(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventSelfieCreated id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("CREATE_SELFIE_EVENT")
                        .setAction(null)
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("CREATE_SELFIE_EVENT")
                        .setAction(null)
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Follows the same shape as trackSelfieCreated: the category is CREATE_COMIC_EVENT and the
     * action and label are null.
     */
    public static void trackComicCreated(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventComicCreated id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("CREATE_COMIC_EVENT")
                    .setAction(null)
                    .setLabel(null)
                    .setCustomDimension(1, selfTopic)
                    .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("CREATE_COMIC_EVENT")
                    .setAction(null)
                    .setLabel(null)
                    .build());
            }
        }
    }

    /**
     * Sends DELETE_ACCOUNT_CATEGORY with null action and label. The topic is read at the moment of
     * the call, so dimension 1 is present only if the topic can still be read then.
     */
    public static void trackDeleteAccount(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventDeleteAccount id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("DELETE_ACCOUNT_CATEGORY")
                    .setAction(null)
                    .setLabel(null)
                    .setCustomDimension(1, selfTopic)
                    .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("DELETE_ACCOUNT_CATEGORY")
                    .setAction(null)
                    .setLabel(null)
                    .build());
            }
        }
    }

    /**
     * Sends VOICE_WITH_ANIMATION_SENT under MESSAGE_CATEGORY with the caller's label.
     * trackVoiceWithAnimationPlayed reports the matching PLAYED action, but without a label.
     */
    public static void trackVoiceWithAnimationSent(QugoApplication mQugoApplication,String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventVoiceWithAnimationSent id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("VOICE_WITH_ANIMATION_SENT")
                        .setLabel(label)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("VOICE_WITH_ANIMATION_SENT")
                        .setLabel(label)
                        .build());
            }
        }
    }

    public static void trackVoiceWithAnimationPlayed(QugoApplication mQugoApplication) {
        // Only this method passes the application context, rather than the application object
        // itself, to getSelfContactTopic.
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication.getApplicationContext());

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventVoiceWithAnimationPlayed id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("VOICE_WITH_ANIMATION_PLAYED")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("VOICE_WITH_ANIMATION_PLAYED")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends ANIMATION_SENT_ACTION under MESSAGE_CATEGORY with the caller's label. This action
     * keeps the _ACTION suffix, which the ANIMATION_PLAYED action lacks.
     */
    public static void trackAnimationSent(QugoApplication mQugoApplication, String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventAnimationSent id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("ANIMATION_SENT_ACTION")
                        .setLabel(label)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("ANIMATION_SENT_ACTION")
                        .setLabel(label)
                        .build());
            }
        }
    }

    /**
     * Sends ANIMATION_PLAYED under MESSAGE_CATEGORY with the caller's label, tagged with the topic
     * when one is known.
     */
    public static void trackAnimationPlayed(QugoApplication mQugoApplication,String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventAnimationPlayed id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("ANIMATION_PLAYED")
                        .setLabel(label)
                        .setCustomDimension(1, selfTopic)//topic
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("ANIMATION_PLAYED")
                        .setLabel(label)
                        .build());
            }
        }
    }

    /**
     * Sends IMAGE_SENT_ACTION under MESSAGE_CATEGORY with a null label. Text and contact sends
     * follow the same pattern, each with its own action.
     */
    public static void trackImageSent(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventImageSent id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("IMAGE_SENT_ACTION")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("IMAGE_SENT_ACTION")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends TEXT_SENT_ACTION under MESSAGE_CATEGORY with a null label; the message content itself
     * is never part of the event.
     */
    public static void trackTextSent(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventTextSent id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("TEXT_SENT_ACTION")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("TEXT_SENT_ACTION")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends CONTACT_SENT_ACTION under MESSAGE_CATEGORY with a null label; which contact was sent
     * is not recorded.
     */
    public static void trackContactSent(QugoApplication mQugoApplication) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventContactSent id:" + selfTopic);
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("CONTACT_SENT_ACTION")
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("MESSAGE_CATEGORY")
                        .setAction("CONTACT_SENT_ACTION")
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * The category is always INVITE_CATEGORY and the boolean picks the action: true sends
     * INVITE_CATEGORY_VIDEO and false sends INVITE_CATEGORY_TEXT.
     */
    public static void trackInviteClicked(QugoApplication mQugoApplication,boolean isInviteVideo) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventInviteClicked id:" + selfTopic);
        }
        // Despite its name, this local holds the event action, not the category.
        String CATEGORY;
        if(isInviteVideo){
            CATEGORY = "INVITE_CATEGORY_VIDEO";
        }
        else{
            CATEGORY = "INVITE_CATEGORY_TEXT";
        }

        if (mTracker != null) {
            if (selfTopic != null) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("INVITE_CATEGORY")
                        .setAction(CATEGORY)
                        .setLabel(null)
                        .setCustomDimension(1, selfTopic)
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("INVITE_CATEGORY")
                        .setAction(CATEGORY)
                        .setLabel(null)
                        .build());
            }
        }
    }

    /**
     * Sends DOWNLOAD_PACK under DOWNLOAD_ANIMATION_CATEGORY with the caller's label, tagged with
     * the topic when one is known.
     */
    public static void trackAnimationPackDownloaded(QugoApplication mQugoApplication,String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventAnimationPackDownloaded id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("DOWNLOAD_ANIMATION_CATEGORY")
                            .setAction("DOWNLOAD_PACK")
                            .setLabel(label)
                            .setCustomDimension(1, selfTopic)
                            .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("DOWNLOAD_ANIMATION_CATEGORY")
                    .setAction("DOWNLOAD_PACK")
                    .setLabel(label)
                    .build());
            }
        }
    }

    /**
     * Sends DOWNLOAD_ANIM under DOWNLOAD_ANIMATION_CATEGORY. Together with
     * trackAnimationPackDownloaded, it splits downloads into two actions of one category.
     */
    public static void trackAnimationDownloaded(QugoApplication mQugoApplication,String label) {
        String selfTopic = QugoApplication.getSelfContactTopic(mQugoApplication);

        Tracker mTracker = mQugoApplication.getTracker();
        if (FeatureFlags.isLoggingEnabled()) {
            Log.d("QugoTrackedEvents", "eventAnimationDownloaded id:" + selfTopic);
        }
        if (mTracker != null) {
            if (selfTopic != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("DOWNLOAD_ANIMATION_CATEGORY")
                        .setAction("DOWNLOAD_ANIM")
                        .setLabel(label)
                        .setCustomDimension(1, selfTopic)//topic
                        .build());
            } else {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("DOWNLOAD_ANIMATION_CATEGORY")
                        .setAction("DOWNLOAD_ANIM")
                        .setLabel(label)
                        .build());
            }
        }
    }
}
