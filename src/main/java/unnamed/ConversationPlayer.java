/*
 * Plays a conversation's animation inside one list row at a time, scrolling the row into view
 * first. play builds a pooled PlayRequest for playSegmentNow, which stops any running play, works
 * out the scroll and posts a delayed message to PlayHandler. The handler either re-runs
 * playSegmentNow after the scroll or calls checkAndStartPlay, which takes the newest stacked
 * request. Once the previous play has reported its stop, checkAndStartPlay attaches a GL scene and
 * asks the ControllerConnection to start. currentRequest, guarded by lock, is shared with
 * PlayerControllerCallback, which matches callbacks by token.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvatix.controller.helper.ControllerCallback;
import com.welvatix.controller.helper.ControllerConnection;
import com.welvatix.controller.helper.internal.AppGLSurfaceView;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAnimationInformationImpl;
import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.qugo.R;
import com.welvatix.qugo.widget.QugoTextViewBold;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * ConversationPlayer is responsible for playing the conversation animations inside the list item views.
 * It registers a {@link ControllerCallback} on the {@link ControllerConnection}.
 * <p>
 * Every played request is identified by the token returned when its play was started; callbacks
 * for other tokens are ignored.
 */

class ConversationPlayer {
    /**
     * Read once at class load; PlayHandler and PlayerControllerCallback also read it to gate their
     * own logs.
     */
    final static boolean loggable = FeatureFlags.isToggleH();
    /**
     * Held weakly so the player does not keep the Context alive; initializeSurfaceView reads it to
     * get a LayoutInflater.
     */
    private final WeakReference<Context> contextRef;
    private final PlayHandler handler;
    /**
     * Guards reads and writes of currentRequest, which the controller callback also reads.
     */
    Object lock = new Object();
    private WeakClickListener sceneClickListener = null;
    private ControllerCallback controllerCallback = null;
    private ControllerConnection controllerConnection = null;
    /**
     * Requests waiting to start; only the most recently pushed one is used, and checkAndStartPlay
     * and stop clear the rest.
     */
    private Stack<PlayRequest> requestStack = null;
    /**
     * The request most recently handed to the controller. It stays set after it stops so its stop
     * flags and token can still be checked, and it goes back to the pool only when the next
     * request replaces it.
     */
    PlayRequest currentRequest = null;

    /**
     * Object which is responsible for updates to view based on animations
     */
    AnimationChangeListener viewHelper;
    WeakReference<AppGLSurfaceView> surfaceViewRef = null;
    PlaybackListener playbackListener;
    private float scale = 2f;
    /**
     * Reuses PlayRequest objects; obtainRequest resets the fields each play relies on, and
     * setViewsForPlaying recycles the request it replaces.
     */
    private ObjectPool<PlayRequest> requestPool = new ObjectPool<PlayRequest>(new Factory<PlayRequest>() {

        @Override
        public PlayRequest create() {
            return newRequest();
        }

        public PlayRequest newRequest() {
            return new PlayRequest();
        }
    }, 10);

    /**
     * Registers the player's controller callback on the application's {@link ControllerConnection}.
     *
     * @param context
     */

    ConversationPlayer(Context context, AnimationChangeListener viewHelper, PlaybackListener playbackListener, float scale) {
        contextRef = new WeakReference<>(context);
        this.viewHelper = viewHelper;
        controllerCallback = new PlayerControllerCallback(this);
        controllerConnection = ControllerConnection.getControllerConnection(context.getApplicationContext());
        requestStack = new Stack<PlayRequest>();
        controllerConnection.addControllerCallback(controllerCallback);
        // Created without an explicit Looper, so it binds to the calling thread's Looper and
        // posted play requests run on that thread.
        handler = new PlayHandler(this);
        this.playbackListener = playbackListener;
        this.scale = scale;
    }

    /**
     * Used while the list scrolls. Any pending play or future-play message is dropped so only this
     * request fires, and after the delay PlayHandler runs playSegmentNow again with it so the
     * scroll distance is checked again.
     */
    private void postFuturePlayRequest(int timeForScroll, PlayRequest request) {
        if (loggable) {
            Log.d("ConversationPlayer", "postFuturePlayRequest delay:" + timeForScroll);
        }
        handler.removeMessages(PlayRequestType.PLAY_REQUEST.ordinal());
        handler.removeMessages(PlayRequestType.FUTURE_PLAY_REQUEST.ordinal());
        Message msg = handler.obtainMessage();
        msg.obj = request;
        msg.what = PlayRequestType.FUTURE_PLAY_REQUEST.ordinal();
        handler.sendMessageDelayed(msg, timeForScroll);
    }

    boolean isValidRequest(PlayRequest params) {
        return params != null;
    }

    /**
     * Takes a pooled request and fills it from the row's ConversationViewHolder tag, which the
     * view must carry. Both stop flags are reset because a recycled request may still hold them
     * from an earlier play.
     */
    private PlayRequest obtainRequest(ViewGroup view, MobiMessageInterface interfaceMessage, String str) {
        PlayRequest params = requestPool.obtain();
        ConversationViewHolder cvh = (ConversationViewHolder) (view).getTag();
        params.conversationId = cvh.conversationId;
        params.conversationStatus = cvh.conversationStatus;
        params.messageInterface = interfaceMessage;
        params.listItemView = view;
        params.stringValue = str;
        params.stopRequested = false;
        params.stopCalled = false;
        return params;
    }

    /**
     * The request goes on requestStack rather than into the message. Several quick posts therefore
     * leave only one PLAY_REQUEST pending, and checkAndStartPlay takes the newest request from the
     * stack.
     */
    private void postPlayRequest(int timeForScroll, PlayRequest request) {
        if (loggable) {
            Log.d("ConversationPlayer", "postPlayRequest delay:" + timeForScroll);
        }
        handler.removeMessages(PlayRequestType.PLAY_REQUEST.ordinal());
        handler.removeMessages(PlayRequestType.FUTURE_PLAY_REQUEST.ordinal());
        handler.sendEmptyMessageDelayed(PlayRequestType.PLAY_REQUEST.ordinal(), timeForScroll);
        if (loggable) {
            Log.v("ConversationPlayer", " playSegmentNow request to play pushed on stack = " + request);
        }
        if (request != null) {
            requestStack.push(request);
        }
    }

    /**
     * Decides whether a new request starts, stops the current play as a toggle, or waits for a
     * scroll to finish.
     */
    void playSegmentNow(PlayRequest request) {
        boolean alreadyPlaying = false;
        boolean fromSameConversationId = false;
        PlayRequest currentlyPlayingRequest = null;
        synchronized (lock) {
            currentlyPlayingRequest = currentRequest;
        }
        if(loggable)Log.v("ConversationPlayer", " playSegmentNow currentlyPlayingRequest = " + currentlyPlayingRequest);
        if (currentlyPlayingRequest != null) {
            // Counts as playing only while neither a stop has been requested nor the controller
            // has confirmed one.
            alreadyPlaying = currentlyPlayingRequest.stopCalled ? false : currentlyPlayingRequest.stopRequested ? false : true;
            fromSameConversationId = currentlyPlayingRequest.conversationId == request.conversationId;
            currentlyPlayingRequest.cancelAnimations();
        }

        if (alreadyPlaying) {
            // Asking to play the conversation that is already playing acts as a toggle: it stops
            // the play and starts nothing.
            if (fromSameConversationId) {
                stop(true);
                return;

            }
            if (loggable) {
                Log.d("ConversationPlayer", "calling stop because new play request");
            }
            //stop current play
            stop(true);
        }

        int timeForScroll = computeScrollTime(request);
        if (loggable) {
            Log.d("ConversationPlayer", "timeForScroll :" + timeForScroll);
        }

        // -1 means the row is no longer attached to a list, so the request is dropped.
        if (timeForScroll < 0) {
            return;
        }
        // A positive delay waits for the scroll to end and then re-runs this method; zero still
        // goes through the handler, after 10 ms.
        if (timeForScroll > 0) {
            postFuturePlayRequest(timeForScroll, request);

        } else {
            postPlayRequest(10, request);
        }
    }

    /**
     * Scrolls the row fully into view and returns how long that scroll takes, at 100 ms per full
     * list height. With a 1000 px list, a row at top 800 and 300 px tall overflows by 100, giving
     * 10 ms. A row at top 200 and 300 px tall is fully visible, so it returns 0 without scrolling.
     */
    private int computeScrollTime(PlayRequest params) {
        boolean dontScroll = false;
        ListView listModel = (ListView) params.listItemView.getParent();
        if (listModel == null) {
            return -1;
        }
        final int scrollY = params.listItemView.getTop();
        int toScroll = 0, timeForScroll = 0;
        if (scrollY > 0) {
            toScroll = scrollY + params.listItemView.getMeasuredHeight() - listModel.getMeasuredHeight();
            dontScroll = false;
        } else {
            // A row whose top is at or above the list's top scrolls up by that amount: top -50
            // gives 5 ms in a 1000 px list, and top 0 scrolls by 0 and returns 0.
            toScroll = params.listItemView.getTop();
            dontScroll = true;
        }

        if (toScroll > 0 || dontScroll) {
            timeForScroll = (int) (100f / listModel.getMeasuredHeight() * Math.abs(toScroll));
            listModel.smoothScrollBy(toScroll, timeForScroll);
            return timeForScroll;
        }
        return timeForScroll;
    }

    /**
     * Replaces any surface view left in the row's animation container with a freshly inflated
     * scene. The scene is centered, sized to the container and added at index 0, so it is drawn
     * before the container's other children.
     */
    private void initializeSurfaceView(PlayRequest params) {
        if (surfaceViewRef != null) {
            surfaceViewRef.clear();
        }
        if (loggable) {
            Log.v("ConversationPlayer", " initializeSurfaceView request.conversation_id = " + params.conversationId);

        }
        LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sceneView = inflater.inflate(R.layout.conversation_player_scene, null);
        /**
         * draws the scene by adding it, centered, to the animation layout of the list item view
         */

        ViewGroup parentViewFoAnimation = (ViewGroup) params.listItemView.findViewById(R.id.conversation_animation_relative_layout);

        if (parentViewFoAnimation == null) {
            if (loggable) {
                Log.e("ConversationPlayer", "InValid Parent Attached");
            }
        } else {
            AppGLSurfaceView appGLSurfaceView = (AppGLSurfaceView) parentViewFoAnimation.findViewById(R.id.conversation_player_surface_view);
            if (appGLSurfaceView != null) {
                parentViewFoAnimation.removeView(appGLSurfaceView);
            }
            // Width and height come from the container's current layout, so a container that has
            // not been laid out yet gives a 0 by 0 scene.
            int screenWidth = parentViewFoAnimation.getWidth();
            int screenHeight = parentViewFoAnimation.getHeight();

            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) parentViewFoAnimation.getLayoutParams();
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentViewFoAnimation.addView(sceneView, 0, layoutParam);
            surfaceViewRef = new WeakReference<AppGLSurfaceView>((AppGLSurfaceView) sceneView.findViewById(R.id.conversation_player_surface_view));
            if (surfaceViewRef.get() != null) {
                if (sceneClickListener == null) {
                    // One WeakClickListener is created on first use and shared by every later
                    // scene.
                    sceneClickListener = new WeakClickListener(this);
                }
                surfaceViewRef.get().setOnClickListener(sceneClickListener);
            }
        }
    }

    /**
     * Makes params the current request and starts it; playInitiated tells the controller callback
     * that this request has a scene to tear down when it stops.
     */
    private void setViewsForPlaying(PlayRequest params) {

        if (params == null) {
            if(loggable)Log.e("ConversationPlayer", "params are null");
            return;
        }
        if (!isValidRequest(params)) {
            return;
        }
        if (loggable) {
            Log.v("ConversationPlayer", " setViewsForPlaying  params.conversation_id:" + params.conversationId);
        }
        if (params.listItemView != null) {
            if (params.listItemView.getTag() != null) {
                ConversationViewHolder viewHolder = (ConversationViewHolder) params.listItemView.getTag();
                viewHelper.onPackFlagRemoved(viewHolder, false);
            }
        }

        params.playInitiated = true;
        synchronized (lock) {
            if (currentRequest != null) {
                // The replaced request returns to the pool here, so any other reference to it may
                // later see it reused for a new play.
                requestPool.recycle(currentRequest);
            }
            currentRequest = params;
        }
        initializeSurfaceView(params);
        // To make the GL Scene to continously play the animation in loop
        MobiMessageSegmentAnimationInformationImpl animation =
                (MobiMessageSegmentAnimationInformationImpl) params.messageInterface.getSegment(0).
                        getAvatarInfo().getAnimation(0);
        // Loops the first animation of the first segment's avatar so the scene keeps playing until
        // it is stopped.
        animation.setRepeate(true);
        // PlayerControllerCallback compares every callback's token against this value.
        params.token = controllerConnection.startPlay(params.messageInterface, params.stringValue);
    }

    /**
     * Plays the latest pushed request, or posts it again while the current request has not stopped yet.
     */
    final void checkAndStartPlay() {
        if (loggable) {
            Log.d("ConversationPlayer", "checkAndStartPlay");
        }
        PlayRequest params = null;
        synchronized (lock) {
            params = currentRequest;
        }
        if (requestStack.isEmpty()) {
            if (loggable) {
                Log.d("ConversationPlayer", "Empty requestStack");
            }
            return;
        }
        PlayRequest request = requestStack.pop();
        if (request == null) {
            return;
        }
        // Older stacked requests are discarded; only the newest one can start.
        requestStack.clear();
        // The previous play has not confirmed its stop, so the request is posted again every 5 ms
        // until PlayerControllerCallback sets stopCalled. stop on its own only sets stopRequested.
        if (params != null && params.stopCalled == false) {
            if (loggable) {
                Log.d("ConversationPlayer", "params != null && params.stopCalled == false params:" + params);
            }
            postPlayRequest(5, request);
        } else {
            setViewsForPlaying(request);
        }
    }

    /**
     * Reads the current request's row tag; a current request must exist, because it is not checked
     * for null.
     */
    final ConversationViewHolder getCurrentViewHolder() {
        PlayRequest params = null;
        synchronized (lock) {
            params = currentRequest;
        }
        ConversationViewHolder viewHolder = null;
        viewHolder = (ConversationViewHolder) params.listItemView.getTag();
        return viewHolder;
    }

    /**
     * A touch scroll or a fling stops the play; reaching the idle state starts nothing.
     */
    public void onListScrolled(int i) {
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (loggable) {
                    Log.d("ConversationPlayer", "calling stop because LIST SCROLLED");
                }
                stop(true);
                break;
        }
    }

    /**
     * Does nothing unless the row is currently attached to a parent, which is then used as a
     * ListView.
     */
    public void play(ViewGroup listItemView, MobiMessageInterface interfaceMessage, String stringValue) {
        ListView listModel = (ListView) listItemView.getParent();
        if (listModel == null || !(listModel instanceof ListView)) {
            return;
        }
        PlayRequest params = obtainRequest(listItemView, interfaceMessage, stringValue);
        if (loggable) {
            Log.v("ConversationPlayer", " ***************play PlayRequestParams = " + params);
        }
        playSegmentNow(params);
    }

    /**
     * Updates the row's text and fades it in only when it is not already fully shown, meaning
     * visible at alpha 1.
     */
    void showCallout(final String text) {
        ConversationViewHolder cvh = getCurrentViewHolder();
        if (cvh != null) {
            QugoTextViewBold textView = cvh.textView;
            if (textView != null) {
                boolean alreadyShowingImage = textView.getVisibility() == View.VISIBLE && textView.getAlpha() >= 1f;
                if (!alreadyShowingImage) {
                    viewHelper.onPackNameUpdated(cvh, text);
                    readyAnimationCallout(false);
                }
            }
        }
    }

    /**
     * Marks the current request stopRequested once, resets the row's views and asks the controller
     * to stop; the controller callback sets stopCalled later. invalidate makes the list redraw its
     * rows, and pending requests are cleared even when nothing is playing.
     */
    public void stop(boolean invalidate) {
        if (loggable) {
            Log.d("ConversationPlayer", "stop");
        }
        requestStack.clear();
        PlayRequest r = null;
        synchronized (lock) {
            r = currentRequest;
        }
        if (r != null && !r.stopRequested) {
            r.stopRequested = true;
            if (r.listItemView != null) {
                if (loggable) {
                    Log.v("ConversationPlayer", " stop  params.conversation_id:" + r.conversationId);
                }
                if (r.listItemView != null) {
                    if (r.listItemView.getTag() != null) {
                        ConversationViewHolder viewHolder = (ConversationViewHolder) r.listItemView.getTag();
                        viewHelper.onPackFlagRemoved(viewHolder, true);
                    }
                }
                AppGLSurfaceView surfaceView = (AppGLSurfaceView) r.listItemView.findViewById(R.id.conversation_player_surface_view);
                if (surfaceView != null) {
                    surfaceView.setStop(true);
                    surfaceView.setBackground(true);
                }
                AbsListView listView = (AbsListView) r.listItemView.getParent();
                if (listView != null && invalidate) {
                    listView.invalidateViews();
                }
            }
            controllerConnection.stopPlay();
            if (loggable) {
                Log.d("ConversationPlayer", "stop finished");
            }
        }
    }

    /**
     * True only while a current request exists with neither stopRequested nor stopCalled set.
     */
    public boolean isPlaying() {
        PlayRequest r = null;
        synchronized (lock) {
            r = currentRequest;
        }
        return r != null ? r.stopCalled ? false : !r.stopRequested : false;
    }

    public void release() {
    }

    public void registerCallback() {
        if (controllerCallback != null) {
            controllerConnection.addControllerCallback(controllerCallback);
        }
    }

    /**
     * Hands the image path to the view helper for the row that is currently playing.
     */
    public void showImage(String path) {
        viewHelper.onPackNameRemoved(getCurrentViewHolder(), path);
    }

    /**
     * Fades the current row's text from alpha 0 to 1 over 10 ms. On start without fadeout it
     * raises the pack flag, and on end it sets alpha 1 and visibility directly.
     */
    void readyAnimationCallout(final boolean fadeout) {
        if (loggable) {
            Log.v("ConversationPlayer", " readyAnimationCallout fadeout = " + fadeout);
        }
        ObjectAnimator textViewAnimator = ObjectAnimator.ofFloat(getCurrentViewHolder().textView, "alpha", 0f, 1f);
        textViewAnimator.setDuration(10);
        textViewAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (!fadeout) {
                    if (loggable) {
                        Log.v("ConversationPlayer", " readyAnimationCallout onAnimationStart fadeout = " + fadeout);
                    }
                    viewHelper.onPackFlagUpdated(getCurrentViewHolder(), true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (loggable) {
                    Log.v("ConversationPlayer", " readyAnimationCallout onAnimationEnd ");
                    Log.v("ConversationPlayer", " textView alpha :" + getCurrentViewHolder().textView.getAlpha() + " visibility:" + getCurrentViewHolder().textView.getVisibility());
                }
                getCurrentViewHolder().textView.setAlpha(1f);
                getCurrentViewHolder().textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

                if (loggable) {
                    Log.v("ConversationPlayer", " readyAnimationCallout onAnimationEnd ");
                    Log.v("ConversationPlayer", " textView alpha :" + getCurrentViewHolder().textView.getAlpha() + " visibility:" + getCurrentViewHolder().textView.getVisibility());
                }
            }
        });

        textViewAnimator.start();

    }

    /**
     * Pauses the GL surface before stopping; the argument is passed to stop as its invalidate
     * flag.
     */
    public void pause(boolean isSetViewVisible) {
        if (surfaceViewRef != null) {
            if (surfaceViewRef.get() != null) {
                surfaceViewRef.get().onPause();
            }
        }
        if (loggable) {
            Log.d("ConversationPlayer", "calling stop because of onPause");
        }
        stop(isSetViewVisible);
    }

    /**
     * Only resumes the GL surface; playing again needs a new play call.
     */
    public void resume() {
        if (surfaceViewRef != null) {
            if (surfaceViewRef.get() != null) {
                surfaceViewRef.get().onResume();
            }
        }
    }

    /**
     * Adds the callback created in the constructor to the connection again.
     */
    public void reattachCallback() {
        if (controllerConnection != null) {
            if (controllerCallback != null)
                controllerConnection.addControllerCallback(controllerCallback);
        }
    }
}
