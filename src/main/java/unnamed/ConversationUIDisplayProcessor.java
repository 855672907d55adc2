/*
 * Binds recycled ConversationViewHolder rows, one public entry point per message kind, always in
 * three steps: resetViews hides what an earlier binding showed, a show method makes this kind's
 * views visible, and a layout method gives them freshly built RelativeLayout params. Sizes chain
 * from the constructor's values: getAvailableWidth removes the margins from the screen width,
 * getBubbleWidth and getCount divide by density, and getState scales the result by the width
 * ratio. The sound pool lives from initSounds until getPosition releases it, and setState queues
 * ids whose send sound plays once their row is bound at status 2. Almost every step reads the
 * weakly held context without a check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoDownloadedMediaContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_TOP;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;

/**
 * Lays out conversation rows in a RelativeLayout for each kind of message and plays the incoming
 * and send sounds. Rows with status below 4 are laid out on the right and get a send-status icon;
 * rows with status 4 and above go on the left.
 */
public class ConversationUIDisplayProcessor extends ConversationAbstractUIDisplayProcessor
{

   /**
    * Read once when the class is initialised; it gates the verbose logging below.
    */
   static final boolean DEBUG = FeatureFlags.isDebugEnabled();
   /**
    * The context is held weakly so the activity can be collected while this object lives. Once it
    * is collected, every method that dereferences it without a check throws NullPointerException.
    */
   protected WeakReference<Context> contextRef2 = null;
   /**
    * Screen width in pixels, device density and message width ratio. The constructor fixes them,
    * and only the width methods use them.
    */
   private int screenWidth = 0;
   private float density = 0;
   private float messageWidthRatio = 0;

   // Sounds
   LoadedSoundPool soundPlayer = null;
   /**
    * Ids returned by the current pool's load calls; initSounds replaces them whenever it builds a
    * new pool.
    */
   int incomingSoundId = 0;
   int sendSoundId = 0;
   /**
    * True from initSounds until getPosition; both play methods rebuild the pool whenever it is
    * false.
    */
   boolean soundsLoaded = false;
   /**
    * The last toast shown, kept so showToast can cancel it before showing the next one.
    */
   private Toast toast;

   /**
    * These are ids still waiting for their send sound. setState adds them and updateSendStatus
    * takes them out.
    */
   private List<Integer> insertedConversationIds = new ArrayList<Integer>();

   /**
    * The screen width must be in pixels and the density must be positive. The ratio scales the
    * bubble width for sticker views.
    */
   ConversationUIDisplayProcessor(String contactName, Context context, int screenWidth,
                                 float devicePixelDensity, float messageWidthRatio) {
      super(contactName, context);
      this.contextRef2 = new WeakReference<Context>(context);
      this.screenWidth = screenWidth;
      this.density = devicePixelDensity;
      this.messageWidthRatio = messageWidthRatio;
      // initSounds runs last because it reads contextRef2, which stays null until the line above
      // assigns it.
      initSounds();
   }

   /**
    * Removes the text view's background so a recycled view does not keep the callout of another
    * message kind.
    */
   private void clearBackground(TextView textView) {
      textView.setBackgroundDrawable(null);
   }

   /**
    * widgetId names the view the status icon should sit beside. New params are built on every
    * call, so rules from an earlier binding never carry over.
    */
   private void layoutStatusIcon(ConversationViewHolder holder, int widgetId) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      // Statuses below 4 place the status icon left of the given widget, aligned with its top.
      // Statuses of 4 and above hide the icon instead.
      if(holder.conversationStatus < 4){
         params.addRule(LEFT_OF,widgetId);
         params.addRule(ALIGN_TOP,widgetId);
         holder.animationImageView.setLayoutParams(params);
      }else{
         holder.animationImageView.setVisibility(View.GONE);
      }

   }

   /**
    * Used only for incoming attachments that have a video uri. The rule is added to the caller's
    * params object, which layoutAttachment later gives to the progress bar and the voice image
    * view as well.
    */
   private void setAnimationDownloadState(ConversationViewHolder holder,RelativeLayout.LayoutParams params)
   {
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      // The download state fields hold DisplayState ordinals, so reordering the enum constants
      // changes which branch runs. Any other value leaves all views as they are.
      if(holder.videoDownloadState == DisplayState.SHOW_PROGRESS.ordinal()){
         // The progress bar takes the caller's params and is raised above the other views in the
         // same spot.
         holder.progressBar.setVisibility(View.VISIBLE);
         holder.videoThumbView.setVisibility(View.GONE);
         holder.voiceImageView.setVisibility(View.GONE);
         holder.progressBar.setLayoutParams(params);
         holder.progressBar.bringToFront();
      }else if(holder.videoDownloadState == DisplayState.SHOW_RETRY.ordinal()){
         if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," setAnimationDownloadState SHOW_RETRY ");
         holder.progressBar.setVisibility(View.GONE);
         // For attachments, the voice image view serves as the retry icon.
         holder.voiceImageView.setVisibility(View.VISIBLE);
         holder.voiceImageView.bringToFront();
         holder.voiceImageView.setLayoutParams(params);
      }else if(holder.videoDownloadState == DisplayState.SHOW_NONE.ordinal()){
         if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," setAnimationDownloadState SHOW_NONE ");
         holder.voiceImageView.setVisibility(View.GONE);
         holder.videoThumbView.setVisibility(View.GONE);
         holder.progressBar.setVisibility(View.GONE);
      }
   }

   /**
    * state is the holder's animation download state. Only the SHOW_NONE branch applies params, and
    * only to the sticker view; layoutStickerAttachment sets the progress bar and contact view
    * params afterwards.
    */
   private void applyDownloadState(ConversationViewHolder holder,RelativeLayout.LayoutParams params,int state){
      if(state == DisplayState.SHOW_PROGRESS.ordinal()){
         holder.progressBar.setVisibility(View.VISIBLE);
         holder.stickerImageView.setVisibility(View.GONE);
         holder.contactImageView.setVisibility(View.GONE);
         holder.progressBar.bringToFront();
      }else if(state == DisplayState.SHOW_RETRY.ordinal()){
         if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," setAnimationDownloadState SHOW_RETRY ");
         holder.stickerImageView.setVisibility(View.GONE);
         holder.progressBar.setVisibility(View.GONE);
         holder.contactImageView.setVisibility(View.VISIBLE);
         holder.contactImageView.bringToFront();
       }else if(state == DisplayState.SHOW_NONE.ordinal()){
         holder.progressBar.setVisibility(View.GONE);
         holder.stickerImageView.setVisibility(View.VISIBLE);
         holder.stickerImageView.bringToFront();
         // In SHOW_NONE the sticker takes iconLayout2, so it lies on the row's side, or below the
         // sender name for incoming rows.
         holder.stickerImageView.setLayoutParams(params);
      }
      }

   /**
    * Places the progress bar or retry view as a square icon inside the sticker area and picks the
    * sound icon image. sent only chooses which side the icon aligns to.
    */
   private void layoutVoiceMessage(ConversationViewHolder holder,boolean sent){
      int gifWidth = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_attach_image_spinner_dimen);
      int width = getCount();
      // width is the bubble width and height is the ratio-scaled width. The top margin derives
      // from the first and the left margin from the second.
      int height = getState();
      // The margins come from halving twice with integer division. A width of 524 gives 262 - 131
      // = 131 as the top margin, and a height of 262 gives 131 - 65 = 66 as the left margin,
      // because the remainder is dropped.
      int sty = width /2;
      int wmargin = sty / 2 ;
      int sty2 = height / 2;
      int hmargin = sty2 / 2 ;
      int topMargin = sty - wmargin;
      int leftMargin = sty2 - hmargin;
      RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(gifWidth, gifWidth);
      iconLayout.setMargins(leftMargin,topMargin,leftMargin,topMargin);
      if (sent) {
         // layoutSoundNotifier passes true for statuses below 4, so outgoing icons align right
         // like the rest of an outgoing row.
         iconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      }
      else{
         iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      }
      // voiceDownloadState holds a DisplayState ordinal; a value that matches no branch leaves the
      // three views as they were.
      if(holder.voiceDownloadState == DisplayState.SHOW_PROGRESS.ordinal())
      {
         holder.progressBar.setVisibility(View.VISIBLE);
         // Resource id 0 clears the progress bar's background, so only the spinner itself draws.
         holder.progressBar.setBackgroundResource(0);
         holder.stickerImageView.setVisibility(View.GONE);
         holder.contactImageView.setVisibility(View.GONE);
         holder.progressBar.bringToFront();
         holder.progressBar.setLayoutParams(iconLayout);
      }else if(holder.voiceDownloadState == DisplayState.SHOW_RETRY.ordinal()){
         if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," setAnimationDownloadState SHOW_RETRY ");
         holder.stickerImageView.setVisibility(View.GONE);
         holder.progressBar.setVisibility(View.GONE);
         holder.contactImageView.setVisibility(View.VISIBLE);
         holder.contactImageView.bringToFront();
         holder.contactImageView.setLayoutParams(iconLayout);
      }else if(holder.voiceDownloadState == DisplayState.SHOW_NONE.ordinal()){
         holder.stickerImageView.setVisibility(View.GONE);
         holder.progressBar.setVisibility(View.GONE);
      }
      // layoutSoundNotifier repeats this file check right after this method returns, so the sound
      // icon ends with the same image either way.
      if (AvatarCustomizers.getService(contextRef2.get())
            .fileExists(contextRef2.get(), holder.voiceUrl)) {
         holder.soundIcon.setImageResource(R.drawable.ic_av_volume_1);
      } else {
         holder.soundIcon.setImageResource(R.drawable.ic_av_volume_disable);
      }
   }

   /**
    * Called only when the holder has a video uri. It shows the play icon when the media is on disk
    * and hides it otherwise.
    */
   private void layoutSendIndicator(ConversationViewHolder holder, RelativeLayout.LayoutParams iconLayout){
      // Statuses above 3 select RECEIVED and the rest SEND. The value only picks the branch below,
      // since isFilePresent does not take it.
      int serverMediaStatus = (holder.conversationStatus > 3) ? QugoDownloadedMediaContract.MEDIA_STATUS_.RECEIVED.ordinal() : QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal();
      // isFilePresent may show a toast when the media check fails with a known error code.
      boolean exists = isFilePresent(holder);
      // In every branch the play icon is shown exactly when the media file is present. Statuses
      // above 3 take the RECEIVED branch.
      if(serverMediaStatus == QugoDownloadedMediaContract.MEDIA_STATUS_.SEND.ordinal()) {
         if(exists){holder.videoPlayView.setVisibility(View.VISIBLE);
            holder.videoPlayView.setLayoutParams(iconLayout);
            holder.videoPlayView.bringToFront();
            holder.voiceImageView.setVisibility(View.GONE);
            holder.videoThumbView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
         }
         if(exists == false) {
            if(exists){holder.videoPlayView.setVisibility(View.VISIBLE);
               holder.videoPlayView.setLayoutParams(iconLayout);
               holder.videoPlayView.bringToFront();
               holder.voiceImageView.setVisibility(View.GONE);
               holder.videoThumbView.setVisibility(View.GONE);
               holder.progressBar.setVisibility(View.GONE);
            }else {
               holder.videoPlayView.setVisibility(View.GONE);
            }

         }
      }else{
         if(exists){holder.videoPlayView.setVisibility(View.VISIBLE);
            holder.videoPlayView.setLayoutParams(iconLayout);
            holder.videoPlayView.bringToFront();
            holder.voiceImageView.setVisibility(View.GONE);
            holder.videoThumbView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
         }
         else{
            holder.videoPlayView.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Shows the sound icon at the bottom of the row, on the side opposite the sticker. For rows
    * with an animation pack id it also lays out the voice download views.
    */
   private void layoutSoundNotifier(ConversationViewHolder holder,boolean sent) {
      int gifWidth = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_sound_notifier_image_size);
      // The sound icon is a square whose side is the sound notifier dimension, in pixels.
      RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(gifWidth, gifWidth);
      // For statuses below 4 the sound icon goes to the left and the voice layout is asked for the
      // right side; for 4 and above it is the other way round. The voice layout runs only when an
      // animation pack id is set.
      if(holder.conversationStatus < 4){
         iconLayout.addRule(ALIGN_PARENT_LEFT);
         if(holder.animationPackId != null) {
            layoutVoiceMessage(holder,true);
         }
      }
      else
      {
         iconLayout.addRule(ALIGN_PARENT_RIGHT);
         if(holder.animationPackId != null) {
            layoutVoiceMessage(holder,false);
         }
      }
      if (AvatarCustomizers.getService(contextRef2.get())
            .fileExists(contextRef2.get(), holder.voiceUrl)) {
         holder.soundIcon.setImageResource(R.drawable.ic_av_volume_1);
      }
      else {
         holder.soundIcon.setImageResource(R.drawable.ic_av_volume_disable);
      }
      // The icon is made visible on every call because resetViews hid it for view types 4 and 5.
      holder.soundIcon.setVisibility(View.VISIBLE);
      iconLayout.addRule(ALIGN_PARENT_BOTTOM);
      holder.soundIcon.setLayoutParams(iconLayout);
   }
/**
 * Lays out the sticker, progress and retry views for rows without an animation pack id. iconLayout
 * is the caller's params object and also becomes the attached image view's params.
 */
private void layoutStickerAttachment(ConversationViewHolder holder, RelativeLayout.LayoutParams iconLayout)
   {
      holder.attachedImageView.setImageResource(R.drawable.ic_load_sticker);
      // gifWidth here is the sticker's vertical padding, applied at the end for both sides.
      int gifWidth = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_gl_surfaceView_padding);
      int paddingStickerAttachment = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.download_anim_sticker_padding);
      int paddingSpinnerAttachment = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.download_anim_spinner_padding);
      // The attached image view gets the loading sticker drawable, with the sticker padding above
      // and below it.
      holder.attachedImageView.setPadding(0,paddingStickerAttachment,0,paddingStickerAttachment);
      holder.attachedImageView.setLayoutParams(iconLayout);
      contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_attach_image_view_width);
      // Both new params are ratio-scaled wide and bubble-width tall, so a 524 bubble at ratio 0.5
      // gives 262 by 524. iconLayout1 centres the progress and retry views on the row's side, and
      // iconLayout2 places the sticker.
      RelativeLayout.LayoutParams iconLayout1 = new RelativeLayout.LayoutParams(getState(), getCount());
      RelativeLayout.LayoutParams iconLayout2 = new RelativeLayout.LayoutParams(getState(), getCount());
      // Only iconLayout1 gets the spinner padding, as top and bottom margins.
      iconLayout1.setMargins(0,paddingSpinnerAttachment,0,paddingSpinnerAttachment);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      if(holder.conversationStatus < 4)
      {
         iconLayout1.addRule(ALIGN_PARENT_RIGHT);
         iconLayout1.addRule(CENTER_VERTICAL);
         iconLayout2.addRule(ALIGN_PARENT_RIGHT);
         // For outgoing rows this sets the status icon image and may play the send sound for a
         // queued id.
         updateSendStatus(holder);
         applyDownloadState(holder,iconLayout2,holder.animDownloadState);
      }
      else
      {
         iconLayout1.addRule(ALIGN_PARENT_LEFT);
         iconLayout1.addRule(CENTER_VERTICAL);
         params.addRule(ALIGN_PARENT_LEFT);
         holder.animationImageView.setVisibility(View.GONE);
         iconLayout2.addRule(BELOW, R.id.conversation_name);
         if(holder.senderName != null){
            // A shown sender name gets a bottom margin and gets its bubble background back from
            // the view's tag.
            params.setMargins(0,0,0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin));
            holder.messageTextView.setLayoutParams(params);
            holder.messageTextView.setBackgroundDrawable((GradientDrawable)holder.messageTextView.getTag());
         }
         applyDownloadState(holder,iconLayout2,holder.animDownloadState);
      }
      if(holder.conversationStatus >= 4)
      {
         // This runs after applyDownloadState, which shows the contact view only for SHOW_RETRY.
         // In every other state the view is hidden again here, even if showAnimationIcons made it
         // visible.
         if(holder.animDownloadState != DisplayState.SHOW_RETRY.ordinal()){
            holder.contactImageView.setVisibility(View.GONE);
         }
         iconLayout2.addRule(BELOW, R.id.conversation_name);
         params.setMargins(0,0,0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin));
         holder.messageTextView.setLayoutParams(params);
         holder.stickerImageView.setLayoutParams(iconLayout2);
      }
      // These run for both sides. The progress bar and contact view share iconLayout1, so they
      // occupy the same spot and their visibility decides which one is seen.
      holder.stickerImageView.setPadding(0,gifWidth,0,gifWidth);
      holder.progressBar.setLayoutParams(iconLayout1);
      holder.progressBar.setBackgroundResource(0);
      holder.contactImageView.setLayoutParams(iconLayout1);

   }


   /**
    * Sizes the attached image view to the ratio-scaled width and bubble-width height on the row's
    * side. When asked, it then lays out the download icons with those same params.
    */
   private void layoutSticker(ConversationViewHolder holder,boolean iconLayoutNeeded)
   {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getState(), getCount());
      if(holder.conversationStatus < 4)
      {
         params.addRule(ALIGN_PARENT_RIGHT);
         updateSendStatus(holder);
      }
      else
      {
         // Incoming rows clear the status bitmap so an icon from a recycled outgoing row does not
         // linger.
         holder.animationImageView.setImageBitmap(null);
         params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      }
      holder.attachedImageView.setLayoutParams(params);
      if(iconLayoutNeeded){
         layoutStickerAttachment(holder,params);
      }

   }

   /**
    * The sticker is placed first so the status icon can be placed beside it, and the sound
    * notifier comes last. The sticker-attachment layout needs animationPackId to be null and the
    * voice layout needs it set, so one binding never runs both.
    */
   private void layoutImageMessage(ConversationViewHolder holder,boolean iconLayoutNeeded)
   {

      layoutSticker(holder,iconLayoutNeeded);
      layoutStatusIcon(holder,R.id.conversation_avatar_sticker);
      if(holder.isVoiceAnimation)
      {
         layoutSoundNotifier(holder,iconLayoutNeeded);
      }
   }

   /**
    * Places the text bubble beside the sticker view, on the inner side of the row, and sizes the
    * sticker the same way layoutSticker does.
    */
   private void layoutAnimatedText(ConversationViewHolder holder,boolean iconLayoutNeeded)
   {
      // The whole layout is skipped once the context has been collected. Most other layout methods
      // dereference it without a check, so they need it alive.
      if(contextRef2.get() != null) {
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
               getState(), getCount());
         // The text width is capped by its own dimension for animation rows, separate from the
         // text-only cap.
         int msgWidth = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_max_msg_width_allowed_animationonly);
         holder.textView.setMaxWidth(msgWidth);
         RelativeLayout.LayoutParams textviewLayoutParams = new RelativeLayout.LayoutParams(
               WRAP_CONTENT, WRAP_CONTENT);
         if (holder.conversationStatus < 4) {
            params.addRule(ALIGN_PARENT_RIGHT);
            params.addRule(CENTER_VERTICAL);
            textviewLayoutParams.addRule(LEFT_OF, R.id.conversation_avatar_sticker);
            textviewLayoutParams.addRule(CENTER_VERTICAL);
            // Outgoing bubbles use the sender callout and incoming bubbles use the receiver
            // callout, the same pair as in layoutTextOnly.
            holder.textView.setBackgroundResource(R.drawable.callout_sender);
            updateSendStatus(holder);
         } else {
            holder.animationImageView.setImageBitmap(null);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(CENTER_VERTICAL);
            textviewLayoutParams.addRule(RIGHT_OF, R.id.conversation_avatar_sticker);
            textviewLayoutParams.addRule(CENTER_VERTICAL);
            holder.textView.setBackgroundResource(R.drawable.callout_reciever);
         }

         holder.textView.setLayoutParams(textviewLayoutParams);
         // Here the status icon is placed beside the text bubble, not beside the sticker.
         layoutStatusIcon(holder, R.id.conversation_msg_text_view);
         if (holder.isVoiceAnimation) {
            layoutSoundNotifier(holder, iconLayoutNeeded);
         }
         // The BELOW rule is added to params for both sides, so the sticker sits under the sender
         // name row.
         params.addRule(BELOW, R.id.conversation_name);
         holder.attachedImageView.setLayoutParams(params);
         if (iconLayoutNeeded) {
            layoutStickerAttachment(holder, params);
         }

      }
   }

   /**
    * Gives the parent of the attached image view the player frame colour and a size of available
    * width by bubble width, placed below the sender name with a top margin.
    */
   private void layoutContainer(ConversationViewHolder holder,boolean outgoing){
      View layout = (View) holder.attachedImageView.getParent();
      layout.setBackgroundColor(contextRef2.get().getResources().getColor(R.color.playerFrame));
      // The width is the available pixel width, and the height is that width divided by density.
      // At density 2.0 a 1048 px width gives a height of 524.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getAvailableWidth(), getBubbleWidth());
      layoutParams.setMargins(0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin),0,0);
      layoutParams.addRule(BELOW,R.id.conversation_name);
      layout.setLayoutParams(layoutParams);
   }

   private void initSounds()
   {
      // This needs a live context. It runs from the constructor and again after getPosition has
      // released the pool. soundsLoaded is set once both load calls have returned.
      soundPlayer = new LoadedSoundPool(1, contextRef2.get());
      // The ids are overwritten on every rebuild, and both play methods rebuild first when
      // soundsLoaded is false, so ids from a released pool are not played.
      incomingSoundId = soundPlayer.load(contextRef2.get(),R.raw.qugo_incoming_message,1);
      sendSoundId = soundPlayer.load(contextRef2.get(),R.raw.qugo_send_message,1);
      soundsLoaded = true;
   }

   /**
    * Resets a recycled holder before any show or layout step; every public binding method calls it
    * first, directly or through another binding method.
    */
   private void resetViews(ConversationViewHolder holder)
   {
      // A holder with viewType -1 is left untouched.
      if(holder.viewType == -1){
         return;
      }
      // Holders are recycled, so every view set by an earlier binding is hidden and its bitmap
      // dropped before the show and layout steps. View types 4 and 5 use the sticker, contact and
      // sound-icon views; all other types use the sound, content and video views.
      if(holder.viewType != 4 && holder.viewType != 5) {
         holder.animationImageView.setVisibility(View.GONE);
         holder.textView.setVisibility(View.GONE);
         holder.voiceImageView.setVisibility(View.GONE);
         holder.soundImageView.setVisibility(View.GONE);
         holder.soundImageView.setImageBitmap(null);
         holder.animationImageView.setImageBitmap(null);
         holder.contentLayout.setVisibility(View.GONE);
         holder.videoThumbView.setVisibility(View.GONE);
         // These two views are null-checked because some row layouts lack them. layoutAttachment
         // uses them without a check for incoming rows with a videoUri.
         if(holder.attachmentSizeView != null) {
            holder.attachmentSizeView.setVisibility(View.GONE);
         }
         if(holder.attachmentDurationView != null) {
            holder.attachmentDurationView.setVisibility(View.GONE);
         }
         holder.progressBar.setVisibility(View.GONE);
         holder.videoPlayView.setVisibility(View.GONE);
      }
      else
      {
         holder.animationImageView.setVisibility(View.GONE);
         holder.soundIcon.setVisibility(View.GONE);
         holder.textView.setVisibility(View.GONE);
         holder.attachedImageView.setVisibility(View.GONE);
         holder.attachedImageView.setImageBitmap(null);
         holder.stickerImageView.setVisibility(View.GONE);
         holder.contactImageView.setVisibility(View.GONE);
         holder.progressBar.setVisibility(View.GONE);
      }
      // Rows without a sender name hide the name view and drop its background; rows with one get
      // the text here and again in the show methods.
      if(holder.senderName != null) {
         holder.messageTextView.setText(holder.senderName);
         // The message view's tag must hold a GradientDrawable, or the cast throws
         // ClassCastException. The bubble background is restored from the tag because the null
         // branch below removes it.
         holder.messageTextView.setBackgroundDrawable((GradientDrawable)holder.messageTextView.getTag());
      }
      else
      {
         holder.messageTextView.setVisibility(View.GONE);
         holder.messageTextView.setBackgroundDrawable(null);
      }
   }

   /**
    * Reads the ringer mode from the system audio service, which needs a live context.
    */
   private boolean isSilentMode() {
      boolean onlyVibrate = false;
      AudioManager lAudioManager = (AudioManager) contextRef2.get().getSystemService(Context.AUDIO_SERVICE);
      // Silent and vibrate both count as silent mode. A ringer mode not listed here leaves the
      // result false, so sounds play.
      switch (lAudioManager.getRingerMode()) {
         case AudioManager.RINGER_MODE_SILENT:
            if(DEBUG)Log.i("MyApp", "Silent mode");
            onlyVibrate = true;
            break;
         case AudioManager.RINGER_MODE_VIBRATE:
            if(DEBUG)Log.i("MyApp", "Vibrate mode");
            onlyVibrate = true;
            break;
         case AudioManager.RINGER_MODE_NORMAL:
            if(DEBUG)Log.i("MyApp", "Normal mode");
            onlyVibrate = false;
            break;
      }
      return onlyVibrate;
   }

   /**
    * Called for outgoing rows by every layout method that sets a status icon, and for all rows by
    * removeMessage.
    */
   private void updateSendStatus(ConversationViewHolder holder) {
      if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," conversation statsus = "+holder.conversationStatus);
      // Status 0 or 1 shows the sending icon and 2 the sent icon. Every other value gets the
      // delivered icon, including 4 and above, which removeMessage passes in because it calls this
      // for every status.
      if(holder.conversationStatus == 1 || holder.conversationStatus == 0){
         holder.animationImageView.setImageResource(R.drawable.ic_sending);
      }
      else if(holder.conversationStatus == 2){
         holder.animationImageView.setImageResource(R.drawable.ic_sent);
         if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl", " Message status send conversationId = " + holder.conversationId);
         // indexOf boxes the id and finds its first queued occurrence, and remove then takes the
         // int index overload. Passing an Integer to remove would remove by value instead. The id
         // is removed before the sound plays, so each id queued by setState sounds once, however
         // often its row is bound again with status 2.
         int pos = insertedConversationIds.indexOf(holder.conversationId);
         if( DEBUG )Log.v("ConversationUIDisplayProcessorImpl", " Message status send index = "+ pos);
         if (pos >= 0 ) {
            insertedConversationIds.remove(pos);
            playSendSound();
         }
      }
      else{
         holder.animationImageView.setImageResource(R.drawable.ic_delivered);
      }
   }

   /**
    * Makes the plain text bubble and its status icon visible, and hides views that other message
    * kinds may have left showing.
    */
   private void showTextViews(ConversationViewHolder holder)
   {
      holder.animationImageView.setVisibility(View.VISIBLE);
      holder.textView.setVisibility(View.VISIBLE);
      if(holder.senderName != null) {
         holder.messageTextView.setVisibility(View.VISIBLE);
         holder.messageTextView.setText(holder.senderName);
      }
      holder.progressBar.setVisibility(View.GONE);
      holder.voiceImageView.setVisibility(View.GONE);
      holder.soundImageView.setVisibility(View.GONE);
      holder.soundImageView.setImageBitmap(null);
   }

   /**
    * Uses three params objects: one for the text bubble, one for the sender name and one for the
    * status icon, which sits on the inner side of the bubble.
    */
   private void layoutTextOnly(ConversationViewHolder holder)
   {
      RelativeLayout.LayoutParams textviewLayoutParams = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      if (holder.conversationStatus < 4) {
         holder.textView.setBackgroundResource(R.drawable.callout_sender);
         textviewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
         params.addRule(ALIGN_PARENT_RIGHT);
         updateSendStatus(holder);
         textParams.addRule(LEFT_OF,R.id.conversation_msg_text_view);

      } else {
         // Incoming rows keep the status view visible but with no bitmap, so nothing shows there.
         holder.animationImageView.setImageBitmap(null);
         textviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         params.addRule(ALIGN_PARENT_LEFT);
         holder.textView.setBackgroundResource(R.drawable.callout_reciever);
         textParams.addRule(RIGHT_OF,R.id.conversation_msg_text_view);
      }
      // The bubble is placed below the sender name view on both sides.
      textviewLayoutParams.addRule(BELOW, R.id.conversation_name);
      textParams.addRule(ALIGN_TOP,R.id.conversation_msg_text_view);
      // The sender name gets the side alignment and a bottom margin only when a name is shown.
      if(holder.senderName != null) {
         params.setMargins(0,0,0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin));
         holder.messageTextView.setLayoutParams(params);
      }
      holder.textView.setLayoutParams(textviewLayoutParams);
      // The status icon goes left of the bubble for outgoing rows and right of it for incoming
      // rows, aligned with the bubble's top in both cases.
      holder.animationImageView.setLayoutParams(textParams);
   }

   private void layoutTextOnlyMessage(ConversationViewHolder holder)
   {
      // This returns before any layout params are set once the context is gone, leaving the views
      // as reset and shown.
      if(contextRef2.get() == null){
         return;
      }
      if(contextRef2.get().getResources() == null) {
         return;
      }
      // The maximum width comes from a dimension resource, not from the screen width.
      int msgWidth = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_max_msg_width_allowed_textonly);
      holder.textView.setMaxWidth(msgWidth);
      layoutTextOnly(holder);
   }

   /**
    * Shows the contact card layout and the status icon; removeMessage then places them.
    */
   private void showContactViews(ConversationViewHolder holder) {
      holder.animationImageView.setVisibility(View.VISIBLE);
      holder.contentLayout.setVisibility(View.VISIBLE);
      if(holder.senderName != null) {
         holder.messageTextView.setVisibility(View.VISIBLE);
         holder.messageTextView.setText(holder.senderName);
      }
   }

   /**
    * Shows the sound image and status icon for an attachment, and empties the text view so no
    * earlier text shows through.
    */
   private void showAttachmentViews(ConversationViewHolder holder)
   {
      holder.animationImageView.setVisibility(View.VISIBLE);
      holder.soundImageView.setVisibility(View.VISIBLE);
      if(holder.senderName != null) {
         holder.messageTextView.setVisibility(View.VISIBLE);
         holder.messageTextView.setText(holder.senderName);
      }
      holder.textView.setVisibility(View.GONE);
      clearBackground(holder.textView);
      holder.textView.setText("");

   }

   /**
    * Returns true when the media status lookup gives 0 or more. Error codes 1 and 8 show a toast,
    * any other code shows nothing, and a caught exception always leaves the result false.
    */
   private boolean isFilePresent(ConversationViewHolder holder)
   {
      AvatarCustomizer dataService = AvatarCustomizers.getService(this.contextRef2.get());
      boolean exists = false;
      try {
         // The lookup uses the holder's video uri and its downloaded media time.
         int mediaStatus = MediaStatusHelper.getMediaStatus(dataService, this.contextRef2.get(), holder.videoUri, holder.downloadedMediaTime);
         // Any media status of 0 or more counts as present.
         if(mediaStatus > -1) {
            exists = true;
         }
         else
         {
            exists = false;
         }
      }
      catch(AvatarCustomizeException e)
      {
         if (1 == e.getErrorCode()) {
            showToast(R.string.file_missing, Toast.LENGTH_SHORT);
         }else if(8 == e.getErrorCode()){
            showToast(R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
         }
      }
      return exists;
   }

   /**
    * Lays out an attachment row. It builds a square, spinner-sized icon area on the row's side for
    * the progress, retry and play views, places the sound image, and fills the size and duration
    * texts for incoming videos.
    */
   private void layoutAttachment(ConversationViewHolder holder)
   {
      // gifWidth is the square icon size, and sizeDraweeView is the attached image view width that
      // the margin derives from.
      int gifWidth = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_attach_image_spinner_dimen);
      int sizeDraweeView = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_attach_image_view_width);
      // Both divisions truncate, so the margin is about a quarter of the view width. A 206 px view
      // gives 103 - 51 = 52.
      int sty = sizeDraweeView /2;
      int margin = sty - sty / 2 ;
      RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(gifWidth, gifWidth);
      // Equal margins on all four sides push the icon towards the middle of the attached image
      // view.
      iconLayout.setMargins(margin,margin,margin,margin);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      RelativeLayout.LayoutParams soundOrText = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      // Outgoing rows update the status icon; incoming rows hide it and place the sound image and
      // the thumbnail.
      if(holder.conversationStatus < 4){
         iconLayout.addRule(ALIGN_PARENT_RIGHT);
         iconLayout.addRule(CENTER_VERTICAL);
         params.addRule(ALIGN_PARENT_RIGHT);
         updateSendStatus(holder);
      }else{
         iconLayout.addRule(ALIGN_PARENT_LEFT);
         iconLayout.addRule(CENTER_VERTICAL);
         params.addRule(ALIGN_PARENT_LEFT);
         holder.animationImageView.setVisibility(View.GONE);
         soundOrText.addRule(BELOW, R.id.conversation_name);
         if(holder.senderName != null){
            params.setMargins(0,0,0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin));
            holder.messageTextView.setLayoutParams(params);
            holder.messageTextView.setBackgroundDrawable((GradientDrawable)holder.messageTextView.getTag());
         }
         // The thumbnail takes the same icon params as the progress bar, so the two share a spot
         // and the later bringToFront calls decide which is on top.
         holder.soundImageView.setLayoutParams(soundOrText);
         holder.videoThumbView.setLayoutParams(iconLayout);
      }
      // Outgoing rows always show the voice image view. Incoming rows show it only when
      // setAnimationDownloadState picks SHOW_RETRY, and layoutSendIndicator may still hide it when
      // the file is present.
      if(holder.conversationStatus < 4){
         holder.voiceImageView.setVisibility(View.VISIBLE);
      }
      else {
         holder.voiceImageView.setVisibility(View.GONE);
         soundOrText.addRule(BELOW, R.id.conversation_name);
         params.setMargins(0,0,0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin));
         holder.messageTextView.setLayoutParams(params);
         holder.soundImageView.setLayoutParams(soundOrText);
         // Duration and size go through Long.parseLong, so whenever videoUri is set both must be
         // decimal strings. Null or any other text throws NumberFormatException.
         if(holder.videoUri != null) {
            // The size and duration texts are filled only for incoming rows with a video uri;
            // outgoing rows never reach this block.
            holder.attachmentSizeView.setVisibility(View.VISIBLE);
            holder.attachmentDurationView.setVisibility(View.VISIBLE);
            holder.attachmentDurationView.setText(TimeFormatter.formatDuration(Long.parseLong(holder.videoDuration)));
            holder.attachmentSizeView.setText(Mp4MediaInformationExtractor.formatFileSize(Long.parseLong(holder.videoSize)));
            setAnimationDownloadState(holder,iconLayout);
         }
      }
      // The progress bar and voice image view share the icon params, so they overlap at the same
      // spot.
      holder.progressBar.setLayoutParams(iconLayout);
      holder.voiceImageView.setLayoutParams(iconLayout);
      // Order matters here: voiceImageView is raised last, so it ends up above the progress bar
      // where the two overlap.
      holder.progressBar.bringToFront();
      holder.voiceImageView.bringToFront();
      // Rows with a video uri get the play indicator. It runs last and may hide the views set
      // above.
      if(holder.videoUri != null) {
         layoutSendIndicator(holder,iconLayout);
      }
      // The status icon is placed beside the attached image view, or hidden for incoming rows.
      layoutStatusIcon(holder, R.id.conversation_attached_image_view);
   }

   /**
    * Shows the sticker and status views for an animation row, and empties and hides the text
    * bubble.
    */
   private void showAnimatedTextViews(ConversationViewHolder holder)
   {
      holder.animationImageView.setVisibility(View.VISIBLE);
      holder.attachedImageView.setVisibility(View.VISIBLE);
      if(holder.senderName != null) {
         holder.messageTextView.setVisibility(View.VISIBLE);
         holder.messageTextView.setText(holder.senderName);
      }
      // The attached image view's background is removed so no background from an earlier binding
      // stays behind it.
      holder.attachedImageView.setBackgroundDrawable(null);
      holder.textView.setVisibility(View.GONE);
      clearBackground(holder.textView);
      holder.textView.setText("");
   }

   /**
    * Shows the text bubble together with the sticker and status views for a text-with-animation
    * row.
    */
   private void showTextContent(ConversationViewHolder conversationViewHolder)
   {
      conversationViewHolder.textView.setVisibility(View.VISIBLE);
      conversationViewHolder.animationImageView.setVisibility(View.VISIBLE);
      conversationViewHolder.attachedImageView.setVisibility(View.VISIBLE);
      if(conversationViewHolder.senderName != null) {
         conversationViewHolder.messageTextView.setVisibility(View.VISIBLE);
         conversationViewHolder.messageTextView.setText(conversationViewHolder.senderName);
      }
   }

   /**
    * Shows both the sticker and the contact view; the later layout steps hide some of them,
    * depending on the download state.
    */
   private void showAnimationIcons(ConversationViewHolder conversationViewHolder){
      conversationViewHolder.stickerImageView.setVisibility(View.VISIBLE);
      conversationViewHolder.contactImageView.setVisibility(View.VISIBLE);
   }

   @Override
   public int getState(){
      // Scales the bubble width by messageWidthRatio and truncates, so 524 × 0.5 gives 262. A
      // ratio of 0 makes every layout whose width comes from this method zero wide.
      int sevenPercent = (int) (getCount() * messageWidthRatio);
      return sevenPercent;
   }

   /**
    * Accepts any id, including one that is already queued.
    */
   @Override
   public void setState(int conversationId){
      if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," updateInsertedConversationIds conversationId = "+conversationId);
      insertedConversationIds.add(conversationId);
   }

   void showToast(int messageId, int duration)
   {
      // The previous toast is cancelled, so repeated messages replace one another instead of
      // queueing.
      if (toast != null) toast.cancel();
      toast = Toast.makeText(contextRef2.get(), messageId, duration);
      toast.show();
   }

   /**
    * Binds a plain text message in the order reset, show, layout. The layout step only sets params
    * and relies on the visibility set before it.
    */
   @Override
   public void showMessage(ConversationViewHolder conversationViewHolder){
      resetViews(conversationViewHolder);
      if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," processOnlyText holder "+conversationViewHolder);
      showTextViews(conversationViewHolder);
      layoutTextOnlyMessage(conversationViewHolder);

   }

   /**
    * Gives the same value as getBubbleWidth, recomputed from resources on every call. A 720 px
    * screen with 8 px margins and density 1.5 gives 704 px available and 469 here, since 704 ×
    * (1/1.5) ≈ 469.33 truncates; getState at ratio 0.7 then gives 328.
    */
   @Override
   public int getCount(){
      return getBubbleWidth();
   }

   /**
    * Binds a sticker or animation message.
    */
   @Override
   public void hideMessage(ConversationViewHolder conversationViewHolder) {
      if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," processOnlyAnimation holder "+conversationViewHolder);
      boolean iconLayoutNeeded;
      resetViews(conversationViewHolder);
      // The container gets its size before the sticker views inside it are laid out.
      layoutContainer(conversationViewHolder, true);
      // A null animationPackId means the sticker and contact icons are shown and the icon layout
      // is applied. Otherwise both steps are skipped.
      if(conversationViewHolder.animationPackId == null)
      {
         showAnimationIcons(conversationViewHolder);
         iconLayoutNeeded = true;
      }else{
         iconLayoutNeeded = false;
      }
      showAnimatedTextViews(conversationViewHolder);
      layoutImageMessage(conversationViewHolder,iconLayoutNeeded);
   }

   /**
    * Plays the incoming message sound unless the ringer is silent or on vibrate.
    */
   @Override
   public void clearAll() {
      if(!isSilentMode()) {
         // getPosition releases the pool and clears this flag, so the next sound builds a new pool
         // before playing.
         if(soundsLoaded == false){
            initSounds();
         }
         // The cast needs the context to be an Activity; any other Context throws
         // ClassCastException. The sound plays only while the activity is still referenced and the
         // application reports itself in the foreground.
         Activity ac = (Activity) contextRef2.get();
         if (ac != null && ((QugoApplication) ac.getApplication()).isForeground())
         {
            if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," received sound incommingSoundId = "+incomingSoundId);
            soundPlayer.playIfLoaded(incomingSoundId);
         }
      }
   }

   /**
    * Binds an attachment message: it resets the row, shows the attachment views, then lays them
    * out.
    */
   @Override
   public void showAnimation(ConversationViewHolder holder) {
      resetViews(holder);
      if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," processOnlyAttachment holder "+holder);
      showAttachmentViews(holder);
      layoutAttachment(holder);
   }

   @Override
   public void showAttachment(ConversationViewHolder holder) {
   }

   /**
    * Nothing here reads the context, so this still works after the activity has been collected.
    */
   @Override
   public void getPosition(){
      // The flag is cleared first, so a later clearAll or playSendSound rebuilds the pool instead
      // of using the released one. The null check makes repeated calls harmless.
      soundsLoaded = false;
      if(soundPlayer != null)
      {
         soundPlayer.release();
         soundPlayer = null;
      }
   }

   /**
    * Binds a contact-card message. It shows the card and the status icon, places them on the row's
    * side, and sets the status icon image for every status.
    */
   @Override
   public void removeMessage(ConversationViewHolder conversationViewHolder){
      resetViews(conversationViewHolder);
      if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," processOnlyContactAttachment holder "+conversationViewHolder);
      showContactViews(conversationViewHolder);
      RelativeLayout.LayoutParams messageViewParams = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT);
      if(conversationViewHolder.conversationStatus < 4){
         params.addRule(ALIGN_PARENT_RIGHT);
         messageViewParams.addRule(ALIGN_PARENT_RIGHT);
      }
      else{
         params.addRule(ALIGN_PARENT_LEFT);
         messageViewParams.addRule(ALIGN_PARENT_LEFT);
      }
      layoutStatusIcon(conversationViewHolder,R.id.conversation_attached_contact_parent);
      updateSendStatus(conversationViewHolder);
      // Without a sender name the params built above are never applied, so the card and name view
      // keep the params they already had.
      if(conversationViewHolder.senderName != null) {
         messageViewParams.setMargins(0,0,0,contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_name_margin));
         conversationViewHolder.messageTextView.setLayoutParams(messageViewParams);
         params.addRule(BELOW,R.id.conversation_name);
         conversationViewHolder.contentLayout.setLayoutParams(params);
      }
   }

   /**
    * Plays the send sound under the same silent-mode, rebuild and foreground checks as clearAll.
    * It is reached only from updateSendStatus.
    */
   void playSendSound() {
      if(!isSilentMode()) {
         if(soundsLoaded == false){
            initSounds();
         }
         Activity ac = (Activity) contextRef2.get();
         if (ac != null && ((QugoApplication) ac.getApplication()).isForeground())
         {
            if(DEBUG)Log.v("ConversationUIDisplayProcessorImpl"," send sound ");
            soundPlayer.playIfLoaded(sendSoundId);
         }
      }
   }

   @Override
   public void updateMessage(ConversationViewHolder conversationViewHolder){
      // This reuses the animation layout, then hides the two views that layout has just shown.
      hideMessage(conversationViewHolder);
      conversationViewHolder.animationImageView.setVisibility(View.GONE);
      conversationViewHolder.attachedImageView.setVisibility(View.GONE);
   }

   /**
    * Needs a live context, because the margin is read from resources on every call.
    */
   public int getAvailableWidth()
   {
      int padding = contextRef2.get().getResources().getDimensionPixelSize(R.dimen.conversation_margin);
      // Takes the margin dimension off both sides, so a 1080 px screen with a 16 px margin leaves
      // 1048 px. Nothing clamps the result: a margin wider than half the screen gives a negative
      // width.
      int availableWidth = screenWidth - (padding + padding);
      return availableWidth;
   }

   public int getBubbleWidth(){
      // Turns the pixel width into density-independent units and truncates, so 1048 px at density
      // 2.0 gives 524. A density of 0 makes the float division infinite, and the cast then yields
      // Integer.MAX_VALUE, so the constructor needs a positive density.
      return (int) (getAvailableWidth() * (1/density));
   }

   @Override
   public void showText(ConversationViewHolder conversationViewHolder){

      // This reuses the text-animation layout, then hides the text view and the status icon.
      showContact(conversationViewHolder);
      conversationViewHolder.textView.setVisibility(View.GONE);
      conversationViewHolder.animationImageView.setVisibility(View.GONE);
   }

   @Override
   public void showAvatar(ConversationViewHolder conversationViewHolder)
   {

   }

   /**
    * Binds a text message that has an animation. The container is sized after the text and sticker
    * layout.
    */
   @Override
   public void showContact(ConversationViewHolder conversationViewHolder)
   {
      Log.v("ConversationUIDisplayProcessorImpl"," processTextAnimation holder "+conversationViewHolder);
      boolean iconLayoutNeeded;
      resetViews(conversationViewHolder);
      if(conversationViewHolder.animationPackId == null)
      {
         showAnimationIcons(conversationViewHolder);
         iconLayoutNeeded = true;
      }else{
         iconLayoutNeeded = false;
      }
      // This runs after the icon step, so the text bubble, sticker and status views are visible
      // before layoutAnimatedText places them.
      showTextContent(conversationViewHolder);
      layoutAnimatedText(conversationViewHolder,iconLayoutNeeded);
      layoutContainer(conversationViewHolder, false);
   }
}
