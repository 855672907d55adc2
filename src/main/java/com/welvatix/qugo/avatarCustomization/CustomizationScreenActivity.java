/*
 * Runs an avatar editing screen. Once the application reports the active user, the activity
 * decodes that user's saved avatar, or picks a default female avatar, and builds two tabs of
 * options. Each choice edits the shared CustomizedAvatar model and then queries the database for
 * an animation. Static helpers such as playAnimation pass results back into the private methods,
 * and sendAnimationScenario turns the model into a message scenario for the controller connection.
 * Saving encodes the model as Base64, queries its messaging animations, generates images and
 * stores the string as the active avatar. The controller session is prepared in onStart and
 * stopped in onStop, and initialize needs currentUser set first.
 */
package com.welvatix.qugo.avatarCustomization;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.welvatix.controller.helper.ControllerConnection;
import com.welvatix.controller.helper.internal.MobiAccessoryInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarInfoImpl;
import com.welvatix.controller.helper.internal.MobiAvatarScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMeshCustomizationImpl;
import com.welvatix.controller.helper.internal.MobiMessageInterfaceImpl;
import com.welvatix.controller.helper.internal.MobiMessageScenarioImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAnimationInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentAvatarInformationImpl;
import com.welvatix.controller.helper.internal.MobiMessageSegmentInterfaceImpl;
import com.welvatix.controller.messageinterface.MobiMessageInterface;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.contract.QugoUserContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoConversation;
import com.welvatix.qugo.db.dao.QugoUser;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.db.helper.QugoDbQueryHelper;
import com.welvatix.qugo.oModelClient.AvConfig;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.AvatarHelper;
import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.Customizable;
import com.welvatix.qugo.oModelClient.CustomizableItem.CUSTOMIZATION_TYPE;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.qugo.oModelClient.Pattern;
import com.welvatix.qugo.oModelClient.PrintItem;
import com.welvatix.qugo.tracking.QugoFragmentTrackedActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionBarStyler;
import unnamed.AnimationResourceHandler;
import unnamed.AnimationCallback;
import unnamed.AnimationGenerationListener;
import unnamed.AnimationImageGenerator;
import unnamed.AnimationMode;
import unnamed.AppLog;
import unnamed.ActivityFailureCallback;
import unnamed.ActivityResourceListener;
import unnamed.ConfirmDialogClickListener;
import unnamed.ConvertorUtils;
import unnamed.AvatarCustomizeException;
import unnamed.CustomizationAction;
import unnamed.CustomizationDbListener;
import unnamed.CustomizationHandler;
import unnamed.CustomizationOptionsInterface;
import unnamed.DefaultAnimationCallback;
import unnamed.ExitDialogClickListener;
import unnamed.FeatureFlags;
import unnamed.AvatarCustomizer;
import unnamed.QugoEventTracker;
import unnamed.RegistrationState;
import unnamed.ResetAvatarClickListener;
import unnamed.ResourcePaths;
import unnamed.AvatarCustomizers;
import unnamed.StorageSpaceUtils;
import unnamed.SubCategoryTabs;
import unnamed.UpgradeState;
import unnamed.UserCallback;

/**
 * The avatar customization screen allows the user to choose and customize an
 * avatar. It displays the customization choices to the user, handles the
 * choices and updates the avatar in the player area to reflect them.
 */
public class CustomizationScreenActivity extends QugoFragmentTrackedActivity
        implements TabHost.TabContentFactory, UserCallback, CustomizationOptionsInterface, AnimationCallback {
    /**
     * Read once when the class loads. Most verbose logging and the controller dump in onStart
     * check this flag, but a few Log.d and Log.e calls run regardless of it.
     */
    private final static boolean debugEnabled = FeatureFlags.isDebugEnabled();
    private static final String tag = "AvatarCustomizationScreen";
    // Platform vars
    private ImageButton femaleButton;
    private ImageButton maleButton;
    /**
     * Created only on the first call to downloadResources and never cleared. While it is non-null,
     * downloadResources does nothing, so each activity instance starts at most one download.
     */
    AnimationResourceHandler resourceDownloader = null;

    // Display vars
    private TabHost tabHost = null;
    private Toast toast = null;
    /**
     * Maps a tab tag ("feature" or "style") to the SubCategoryTabs that createTabContent built for
     * it. setupTabs clears the map, so rebuilt tabs get fresh pages for the current avatar.
     */
    HashMap<String, SubCategoryTabs> tabContents = null;

    // Data model
    private CustomizedAvatar customizedAvatar = null;
    private Avatar currentAvatar = null;
    /**
     * Stays -1 until selectTab succeeds. After that, 0 means female and 1 means male, the same
     * values the two gender buttons pass.
     */
    private int selectedGender = -1;

    private ControllerConnection controllerConnection = null;
    private ActivityFailureCallback controllerCallback = null;
    /**
     * Replaced on every sendAnimationScenario call, so it holds the last scenario handed to the
     * controller.
     */
    MobiMessageInterfaceImpl messageInterface = null;

    private ProgressDialog loadingDialog = null;
    private ProgressDialog waitDialog = null;
    /**
     * True only when the save came from the done menu item, which calls
     * saveCustomizedAvatar(true). shouldDeleteGeneratedFolders reports this value to other
     * classes.
     */
    private boolean saveRequested = false;
    public boolean dirty = false;

    // Save tasks
    AnimationImageGenerator saveTask = null;
    /**
     * Both save tasks are created once, in onUserLoaded, bound to whatever currentUser was at that
     * moment.
     */
    public AnimationImageGenerator secondarySaveTask = null;

    // Helpers
    AnimationGenerationListener customizationHelper = null;

    /**
     * A fallback only. onCreate replaces it with the avatar_player_area_aspect_ratio dimension
     * before any layout uses it.
     */
    private float playerAspectRatio = 2f;

    /**
     * Id of the hair item that hasHairItemChanged saw last. It starts at 0, so the first hair item
     * with a non-zero id counts as a change.
     */
    private int lastHairItemId = 0;

    public CustomizationHandler uiHandler = null;
    private CustomizationDbListener dbSession = null;
    private QugoDbQueryHelper dbQueryHelper = null;
    private QugoUser currentUser = null;
    public int pendingRequest = 0;

    private byte[] avatarBytes = null;
    /**
     * Starts at 0. onUserLoaded sets it to the user's customized avatar category, and
     * retrieveSavedAvatarFromDb deserializes the saved avatar in that category.
     */
    public int avatarCategory = Integer.parseInt("0");
    boolean initialized = false;
    /**
     * Holds the id returned by prepareAvatarCustomization. It is -1 until the first onStart, and
     * each later onStart overwrites it. getCurrentRequestToken exposes it.
     */
    private int preparedId = -1;
    /**
     * The Base64 string from the latest encodeAvatar call during a save. It is null before any
     * save and after a save whose serialization failed.
     */
    public String customizedAvatarString = null;

    /**
     * Maps the request id returned by setActiveUserAvatar to the avatar string that request
     * stored, so the reply can be matched through getPendingAvatarStrings.
     */
    private SparseArray<String> avatarIdsByRequest = new SparseArray<String>();
    /**
     * Seeded in onCreate from the storage state and then kept current by mediaReceiver.
     * checkSdCard refuses to initialize while it is false.
     */
    boolean sdCardMounted = false;

    /**
     * Eject and unmount both clear sdCardMounted, and mounted sets it; any other action leaves it
     * alone. The receiver is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_EJECT)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                if (debugEnabled) {
                    Log.d(tag, "Media Unmounted");
                }
                sdCardMounted = false;
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                if (debugEnabled) {
                    Log.d(tag, "Media Mounted");
                }
                sdCardMounted = true;
            }
        }
    };

    /**
     * Request id of the latest animation-by-id query. Each new query overwrites it, so only the
     * newest request is tracked here.
     */
    int animationRequestId = -1;
    /**
     * Keyed by animation query id. The value is 1 when the query came from CHANGE_AVATAR and 0
     * when it came from CHANGE_ONLY_CUSTOMIZATION. getAnimationActions exposes the table.
     */
    private SparseIntArray animationRepeatFlags = new SparseIntArray();

    /**
     * flag to determine whether user has a saved avatar in db or not
     */
    private boolean hasSavedAvatar = true;

    /**
     * Set once the active user's avatar has been stored in the db.
     */
    public boolean avatarSaved = false;
    /**
     * Category of the last images generated for the save.
     */
    public int animationNumber = 0;
    /**
     * Request id of the messaging animations query of the save.
     */
    public int queryToken = -1;

    /**
     * Registers this activity as the user listener; onUserLoaded is the callback that starts
     * initialization. onCreate calls this last, so dbSession, the dialogs and the buttons already
     * exist if the callback arrives at once.
     */
    private void registerWithApplication() {
        QugoApplication application = (QugoApplication) getApplication();
        application.registerUserListener(this, this);
    }

    /**
     * Registers receiver for media related changes!
     *
     * @param context activity context.
     */
    private void registerMediaReceiver(Context context) {
        // Listens for mount, unmount and eject. Android media broadcasts carry file: URIs, so
        // without the "file" data scheme the filter would match none of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, filter);
    }

    /**
     * Asks the controller to update customizations on the avatar already shown, in the user's
     * category. sendAnimationScenario uses this path when changeAvatar is false.
     */
    private void requestCustomizeAvatar(MobiMessageInterfaceImpl accessList) {
        if (debugEnabled) {
            AppLog.info(tag, "requestCustomizeAccessory entered");
        }
        controllerConnection.customizeAvatar(accessList, getCategoryString());
    }

    /**
     * Builds the scenario for the customized avatar and the given animation and
     * sends it to the controller.
     */
    private void sendAnimationScenario(QugoAnimation animationId,
                                       boolean changeAvatar) {
        // Nothing is sent until initialize has finished, because before that customizedAvatar or
        // currentUser may still be null.
        if (initialized) {
            AvatarCustomizer service = AvatarCustomizers.getService(this);

            // The message id is the current time in milliseconds cast to int. The cast keeps only
            // the low 32 bits, so the id can be negative, and two calls in the same millisecond
            // share an id.
            messageInterface = new MobiMessageInterfaceImpl(
                    (int) System.currentTimeMillis());

            MobiMessageScenarioImpl scenario = new MobiMessageScenarioImpl();

            MobiAvatarScenarioImpl avatarScenario = new MobiAvatarScenarioImpl();

            MobiAvatarInfoImpl avatarInfo = new MobiAvatarInfoImpl();

            // Computed once here and used for the avatar file path and the colour-table lookup.
            // The animation path further down calls getCategoryString again.
            final String category = getCategoryString();

            avatarInfo.setFlip(false);
            // The mesh name is the avatar file, and its folder comes from the category plus the
            // customized avatar's name.
            avatarInfo.setAvatarFileName(customizedAvatar.getMesh());
            avatarInfo.setAvatarFilePath(ResourcePaths.getMeFilePath(category,
                    customizedAvatar.getName()));

            // The same "User-Topic" string names the visible avatar and the animation target in
            // the segment below. All three uses must match for the segment to refer to this
            // avatar.
            avatarInfo.setUserName("User-Topic");

            List<CustomizedItem> customizedItemList = customizedAvatar
                    .getCustomizedItems();
            if (debugEnabled)
                Log.d(tag, "customizedItemList " + customizedItemList.toString());
            for (int i = 0; i < customizedItemList.size(); i++) {
                CustomizedItem item = customizedItemList.get(i);
                if (debugEnabled)
                    Log.d(tag, "item " + item.toString());

                // Items already part of the base mesh are recoloured or retextured in place on
                // avatarInfo. Every other item becomes an accessory, loaded from its own file and
                // attached to the avatar.
                if (item.isAlreadyPresentInAvatar()) {

                    String supportedFileList = item.getTextureFileName();
                    MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();

                    // Builds the texture path from currentUser's raw category number, not from the
                    // category variable. For example, category 3 and avatar name N give
                    // getMeFilePath("3", N), a separator, then the file name. A null texture name
                    // leaves the texture unset.
                    if (supportedFileList != null)
                        meshCustomization.setTextureName(ResourcePaths.getMeFilePath("" + currentUser.getCustomized_avatar_category(),
                                customizedAvatar.getName()) + File.separator + supportedFileList);

                    // Colour channels stored as 0–255 are scaled to 0–1: red 255 becomes 1.0, 128
                    // becomes about 0.502, and 0 stays 0.
                    meshCustomization.setBaseColor(item.getRed() / 255f,
                            item.getGreen() / 255f, item.getBlue() / 255f);

                    // A null list adds no affected meshes, so only the mesh customization itself
                    // is sent for this item.
                    List<String> affectedList = item.getColorAffectedMeshes();
                    if (affectedList != null) {
                        for (int j = 0; j < affectedList.size(); j++) {
                            meshCustomization.addAffectedMesh(affectedList
                                    .get(j));
                        }
                    }

                    avatarInfo.addMeshCustomization(meshCustomization);
                } else {
                    String fileName = item.getAccessoryFileName();
                    MobiAccessoryInfoImpl mobiAccessoryInfoImpl = new MobiAccessoryInfoImpl(
                            fileName);
                    MobiMeshCustomizationImpl meshCustomization = new MobiMeshCustomizationImpl();

                    // getType returns an int, so the type is compared against the enum ordinals.
                    if (item.getType() == CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PRINT
                            .ordinal()) {
                        // Print items drop the base colour and take their textures from the print
                        // item. Each logo texture is set only when it is present. With no print
                        // item, only the removed base colour is sent.
                        meshCustomization.removeBaseColor();
                        if (item.getPrintItem() != null) {
                            meshCustomization
                                    .setPrintTextureName(item.getPrintItem()
                                            .getPrintTexture());

                            if (item.getPrintItem().getFlippedLogoTexture() != null)
                                meshCustomization
                                        .setFlippedLogoTextureName(item
                                                .getPrintItem()
                                                .getFlippedLogoTexture());

                            if (item.getPrintItem().getUnFlippedLogoTexture() != null)
                                meshCustomization
                                        .setUnFlippedLogoTextureName(item
                                                .getPrintItem()
                                                .getUnFlippedLogoTexture());

                        }
                    } else if (item.getType() == CUSTOMIZATION_TYPE.CUSTOMIZATION_TYPE_PATTERN
                            .ordinal()) {
                        // Pattern items keep their base colour in addition to the pattern map.
                        // Without a pattern, only the base colour is sent.
                        meshCustomization.setBaseColor(item.getRed() / 255f,
                                item.getGreen() / 255f, item.getBlue() / 255f);

                        if (item.getPattern() != null) {
                            meshCustomization.setPatternTextureName(item
                                    .getPattern().getPatternMap());

                            if ((item.getPattern() != null)
                                    && (item.getPattern().getFlippedLogoTexture() != null))
                                meshCustomization
                                        .setFlippedLogoTextureName(item
                                                .getPattern()
                                                .getFlippedLogoTexture());

                            if ((item.getPattern() != null)
                                    && (item.getPattern()
                                    .getUnFlippedLogoTexture() != null))
                                meshCustomization
                                        .setUnFlippedLogoTextureName(item
                                                .getPattern()
                                                .getUnFlippedLogoTexture());

                            // Complement colours are found by turning the item's RGB into an
                            // indexed name and looking it up in the pattern's colour table for
                            // this category. A thrown AvatarCustomizeException is printed and then
                            // handled like a missing entry.
                            String indexedName = service.buildIndexedName(
                                    item.getRed(), item.getGreen(),
                                    item.getBlue());
                            ColorComplements color = null;
                            try {
                                color = service.loadColorComplements(
                                        indexedName, item.getPattern()
                                                .getColorTableName(), category);
                            } catch (AvatarCustomizeException e) {
                                e.printStackTrace();
                            }
                            // These defaults stay in place when the lookup finds nothing.
                            // Otherwise service.getCountFor turns each complement into the packed
                            // colour int that Color.red, green and blue unpack below.
                            int complementary1 = 0xffff0000;
                            int complementary2 = 0xff00ff00;
                            int complementary3 = 0xff0000ff;

                            if (color == null) {
                                Log.e(tag, "complementary color(" + indexedName
                                        + ") for was not found in table("
                                        + item.getPattern().getColorTableName()
                                        + ")");
                            } else {
                                complementary1 = service
                                        .getCountFor(color.getComplement1Color());
                                complementary2 = service
                                        .getCountFor(color.getComplement2Color());
                                complementary3 = service
                                        .getCountFor(color.getComplement3Color());
                            }
                            // Color.red, green and blue pull the 8-bit channels out of the packed
                            // ARGB int, and each is then scaled to 0–1. For example, a green
                            // channel of 0x80 gives 128/255, about 0.502.
                            meshCustomization.setComplement1Color(
                                    Color.red(complementary1) / 255f,
                                    Color.green(complementary1) / 255f,
                                    Color.blue(complementary1) / 255f);
                            meshCustomization.setComplement2Color(
                                    Color.red(complementary2) / 255f,
                                    Color.green(complementary2) / 255f,
                                    Color.blue(complementary2) / 255f);
                            meshCustomization.setComplement3Color(
                                    Color.red(complementary3) / 255f,
                                    Color.green(complementary3) / 255f,
                                    Color.blue(complementary3) / 255f);
                        }
                    } else {
                        // Every other customization type gets only the base colour.
                        meshCustomization.setBaseColor(item.getRed() / 255f,
                                item.getGreen() / 255f, item.getBlue() / 255f);
                    }

                    List<String> affectedList = item.getColorAffectedMeshes();
                    if (affectedList != null) {
                        for (int j = 0; j < affectedList.size(); j++) {
                            meshCustomization.addAffectedMesh(affectedList
                                    .get(j));
                        }
                    }

                    mobiAccessoryInfoImpl
                            .addMeshCustomization(meshCustomization);
                    avatarInfo.addAccessory(mobiAccessoryInfoImpl);
                }
            }
            // All mesh changes and accessories travel on this single avatarInfo inside one avatar
            // scenario.
            avatarScenario.addAvatarInfo(avatarInfo);

            scenario.setAvatarScenrio(avatarScenario);
            messageInterface.setScenario(scenario);

            // The segment always lists the avatar as visible. An animation entry is added only
            // when an animation was given.
            MobiMessageSegmentInterfaceImpl segmentInterface = new MobiMessageSegmentInterfaceImpl();
            MobiMessageSegmentAvatarInformationImpl MobiMessageSegmentAvatarInformationImpl = new MobiMessageSegmentAvatarInformationImpl();
            MobiMessageSegmentAvatarInformationImpl.addVisibleAvatar("User-Topic");

            // The animation file name is the animation id. The path is the layout zip for the
            // current category and the animation's pack id. The animation is marked to repeat.
            if (animationId != null) {

                {
                    MobiMessageSegmentAnimationInformationImpl mobiMessageSegmentAnimationInformationImpl = new MobiMessageSegmentAnimationInformationImpl();
                    mobiMessageSegmentAnimationInformationImpl
                            .setAvatar("User-Topic");
                    mobiMessageSegmentAnimationInformationImpl
                            .setAnimationFileName(animationId
                                    .get_animation_id());
                    mobiMessageSegmentAnimationInformationImpl
                            .setAnimationFilePath(ResourcePaths
                                    .getLayoutZipPath(
                                            getCategoryString(),
                                            animationId.get_pack_id()));
                    mobiMessageSegmentAnimationInformationImpl
                            .setRepeate(true);
                    MobiMessageSegmentAvatarInformationImpl.addAnimation(mobiMessageSegmentAnimationInformationImpl);
                }
            }

            segmentInterface
                    .setAvatarInformation(MobiMessageSegmentAvatarInformationImpl);

            messageInterface.add(segmentInterface);

            // True sends the scenario through changeCustomizableAvatar, which swaps the avatar.
            // False sends it through customizeAvatar, which updates the current one.
            if (changeAvatar) {
                requestChangeAvatar(messageInterface);
            } else {
                requestCustomizeAvatar(messageInterface);
            }
        }
    }

    /**
     * Queries the Db for messaging animations related to the given avatar
     *
     * @param avatar_id
     */
    private void queryMessagingAnimations(String avatar_id) {
        // The helper returns a request id, not rows. The id is stored in queryToken so the reply
        // that arrives through dbSession can be matched. If the query throws, queryToken keeps its
        // previous value.
        if (debugEnabled) {
            Log.v(tag, " queryAnimationsForAvtar avatar_id = "
                    + avatar_id);
        }
        if (debugEnabled) {
            Log.v(tag,
                    " queryAnimationsForAvtar mCustomizedAvatar.getName() = "
                            + customizedAvatar.getName());
        }
        try {
            queryToken = dbQueryHelper.queryMessagingAnimationByAvatarId(dbSession,
                    avatar_id);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param avatar
     */
    private void setActiveAvatar(String avatar, int category) {
        // Records which avatar string each set-active request carries. If the request throws,
        // nothing is recorded.
        try {
            int requestId = dbQueryHelper.setActiveUserAvatar(
                    dbSession, avatar, category);
            avatarIdsByRequest.put(requestId, avatar);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param avatarAnimationId
     * @param action
     */
    private void showCustomizedAvatar(String avatarAnimationId,
                                      CustomizationAction action) {
        if (debugEnabled) {
            Log.v(tag, "showCustomizedAvatar =  " + avatarAnimationId);
        }
        // Both avatar-changing actions query an animation and record which kind of change it was.
        // Pause and resume go straight to the controller and ignore the animation id.
        switch (action) {
            case CHANGE_AVATAR: {
                loadAnimation(avatarAnimationId, true);
                break;
            }
            case CHANGE_ONLY_CUSTOMIZATION: {
                loadAnimation(avatarAnimationId, false);
                break;
            }
            case PAUSE_AVATAR_ANIMATION: {
                requestPause();
                break;
            }
            case RESUME_AVATAR_ANIMATION: {
                requestResume();
                break;
            }
        }
    }

    /**
     * The parameter named repeat is true only for CHANGE_AVATAR. It is stored as 1 or 0 under the
     * new request id. If the query throws, animationRequestId keeps its old value and no flag is
     * stored.
     */
    private void loadAnimation(String animationId, boolean repeat) {
        try {
            animationRequestId = dbQueryHelper.queryAnimationById(dbSession,
                    animationId);
            animationRepeatFlags.put(animationRequestId, repeat ? 1 : 0);
        } catch (QugoDbException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param animations
     */
    private void saveAvatarAndCleanUp(List<QugoAnimation> animations) {
        // Hands the string from the last encodeAvatar call, the model's hash code and the loaded
        // animations to saveTask, then records tracking events. This needs a saveTask from
        // onUserLoaded and a successful encode before it runs.
        saveTask.generateImages(customizedAvatarString,
                customizedAvatar.hashCode(), animations);
        cleanUpAvatarResources();
    }

    /**
     * Encodes the customized avatar and queries its messaging animations so
     * that it can be saved.
     */
    private void saveCustomizedAvatar(boolean showLoadingDialog) {
        // Remembers whether this save came from the done menu item or from another caller.
        if (showLoadingDialog) {
            saveRequested = true;
        } else {
            saveRequested = false;
        }
        // Make sure pending animation is stopped
        showCustomizedAvatar(currentAvatar.getAnimationId(),
                CustomizationAction.PAUSE_AVATAR_ANIMATION);

        // Save current customization
        customizedAvatarString = encodeAvatar();
        // When encoding fails, a toast has already been shown. The paused animation is resumed and
        // nothing is queried, so a failed save leaves the screen as it was.
        if (customizedAvatarString == null) {
            showCustomizedAvatar(currentAvatar.getAnimationId(),
                    CustomizationAction.RESUME_AVATAR_ANIMATION);
            return;
        }
        int customized_avatar_hash_code = customizedAvatar.hashCode();
        if (debugEnabled) {
            AppLog.verbose(tag, " customized avatar byte string:"
                    + customizedAvatarString + " avatar hash:"
                    + customized_avatar_hash_code);
        }
        // The messaging animations are queried by the avatar's mesh name. The save continues only
        // when the result reaches onAnimationsLoaded.
        queryMessagingAnimations(customizedAvatar.getMesh());
    }


    /**
     * Inserts the welcome conversation for the current user.
     *
     * @param avatar_id
     */
    private void insertWelcomeConversation(String avatar_id) {
        // The user's sub-topic comes from the loaded user or, if none is loaded yet, from the
        // application's active user, which is then kept as currentUser.
        String curUserSubTopic = null;
        if (currentUser == null) {
            QugoApplication application = (QugoApplication) getApplication();
            if (application != null) {
                currentUser = application.getActiveUser();
                curUserSubTopic = currentUser.getUser_sub_topic();
            }
        } else {
            if (currentUser != null) {
                curUserSubTopic = currentUser.getUser_sub_topic();
            } else {
                curUserSubTopic = QugoApplication.getSelfContactTopic(this);
            }
        }
        // No conversation is inserted without a sub-topic.
        if (curUserSubTopic != null) {
            // Builds a conversation for the given avatar string with the welcome text and a fixed
            // code. hasSavedAvatar becomes true only if the insert succeeds, so after a failed
            // insert isAvatarApplied still returns false.
            QugoConversation welcomeMsg = ConvertorUtils
                    .buildAnimationConversation(this, curUserSubTopic,
                            avatar_id, R.string.welcome_message,
                            "a8010000");
            try {
                dbQueryHelper.insertConversation(dbSession, welcomeMsg);
                hasSavedAvatar = true;
            } catch (QugoDbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads missing resources while showing a wait dialog.
     */
    private void downloadResources(boolean isAnimation) {
        if (resourceDownloader == null) {
            resourceDownloader = new AnimationResourceHandler(this, this,
                    currentUser.getCustomized_avatar_category(),
                    currentUser.getUser_avatar_string());
            // A truncated timestamp serves as both the request id and the last argument. The
            // second argument is always null here.
            int requestId = (int) System.currentTimeMillis();
            // The wait dialog cannot be cancelled. It stays until onAnimationLoaded or
            // onPackStatus calls dismissDialogs.
            showWaitDialog(R.string.download_files_corrupted);
            if (isAnimation) {
                // True reports missing animations and false reports a missing avatar. Every caller
                // in this class passes true except handleResourceLoadFailure.
                resourceDownloader.postAnimationMissing(requestId, null, requestId);
            } else {
                resourceDownloader.postAvatarMissing(requestId, null, requestId);
            }
        }
    }

    /**
     * Sends a new Message through the handler to the main loop
     *
     * @param message
     */
    private void postMessage(String message) {
        // Message.obtain takes a message from the pool. The message carries code 4 and the text as
        // obj, and uiHandler handles it on its own thread.
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = message;
        uiHandler.sendMessage(msg);
    }

    /**
     * Selects gender based on specified gender.
     *
     * @param gender value should be 0 inorder to select Female, 1 inorder to
     *               select Male.
     * @return {@code true} in case of a valid gender ID or false in case of
     * Invalid gender ID.
     */
    private boolean selectTab(int gender) {
        // Returns false, and leaves the buttons and selectedGender alone, when the gender is
        // already selected or is neither 0 nor 1. For example, selectTab(1) called twice returns
        // true and then false.
        boolean isSelected = false;
        if (selectedGender != gender) {
            switch (gender) {
                case 0: {
                    isSelected = true;
                    femaleButton.setSelected(true);
                    maleButton.setSelected(false);
                    selectedGender = gender;
                    break;
                }
                case 1: {
                    isSelected = true;
                    femaleButton.setSelected(false);
                    maleButton.setSelected(true);
                    selectedGender = gender;
                    break;
                }
            }
        }
        return isSelected;
    }

    /**
     * Changes the Currently selected avatar by Gender.
     *
     * @param gender value should be 0 inorder to select Female, 1 inorder to
     *               select Male.
     */
    private void changeAvatarByGender(int gender) {
        // Drops every customization of the previous avatar, builds defaults for the new one and
        // rebuilds the tabs before sending a full CHANGE_AVATAR request.
        currentAvatar = chooseAvatarByGender(gender);
        createDefaultCustomizations();
        setupTabs();
        showCustomizedAvatar(currentAvatar.getAnimationId(),
                CustomizationAction.CHANGE_AVATAR);
    }

    /**
     * Loads the selected pre-saved avatar
     *
     * @param id
     */
    private Avatar loadAvatar(int id) {
        // Loads the base avatar with the given id, passed as a decimal string, in the user's
        // category. Error code 1 starts an animation download and code 8 shows the SD-card toast;
        // in both cases the result is null.
        AvatarCustomizer service = AvatarCustomizers.getService(this);
        Avatar avatarModel = null;
        try {
            avatarModel = service
                    .loadAvatar(getCategoryString(), id + "");
        } catch (AvatarCustomizeException e) {
            if (e.getErrorCode() == 1) {
                downloadResources(true);
            }
            if (e.getErrorCode() == 8) {
                // Cancelling the previous toast first makes the new one appear at once instead of
                // waiting behind an earlier one.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this,
                        R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
                toast.show();

            }
        }
        return avatarModel;
    }


    /**
     * Reuses one dialog and retitles it on each call. The dialog cannot be cancelled by the user.
     */
    private void showWaitDialog(int titleResourceId) {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
        }

        waitDialog.setCancelable(false);
        waitDialog.setTitle(titleResourceId);
        waitDialog.setMessage(getText(R.string.please_wait));
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setIndeterminate(false);
        if(waitDialog != null){
            waitDialog.show();
        }

    }

    /**
     * Returns the selected pre-saved avatar based on given gender parameter
     *
     * @param gender
     */
    private Avatar chooseAvatarByGender(int gender) {
        // The avatar config is always loaded from category "0", whatever the user's category. The
        // first avatar whose gender matches, ignoring case, is returned, so "FeMale" matches
        // "female" or "Female".
        AvatarCustomizer service = AvatarCustomizers.getService(this);
        Avatar avatarModel = null;
        String genderString = null;
        if (gender == 1) {
            genderString = "Male";
        } else if (gender == 0) {
            genderString = "FeMale";
        }
        try {
            if (debugEnabled) {
                Log.v(tag, "chooseAvatarByGender =  "
                        + gender);
            }
            AvConfig config = service.loadAvConfig("0");
            if (debugEnabled) {
                Log.v(tag, "AvConfig =  " + config);
            }
            List<Avatar> arrayAvatar = config.getAvatar();
            int size = arrayAvatar.size();
            for (int i = 0; i < size; i++) {
                Avatar currentAvatar = arrayAvatar.get(i);
                if (debugEnabled) {
                    Log.v(tag, "currentAvatar.getGender =  "
                            + currentAvatar.getGender());
                }
                if (genderString.equalsIgnoreCase(currentAvatar.getGender())) {
                    avatarModel = currentAvatar;
                    break;
                }
            }
        } catch (AvatarCustomizeException e) {
            if (e.getErrorCode() == 1) {
                downloadResources(true);
            }
            if (e.getErrorCode() == 8) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this,
                        R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        // Null when no avatar matches or the config could not be loaded. Callers such as
        // initialize then stop.
        return avatarModel;
    }

    /**
     * Check whether Hair item has changed or not.
     */
    final boolean hasHairItemChanged() {
        // Checking also updates lastHairItemId, so a second call with no new hair item returns
        // false. For example, with a stored id of 0 and a hair item of id 12, the first call
        // returns true and the next returns false. With no hair item it returns false and keeps
        // the stored id.
        boolean isHairItemChanged = false;
        CustomizedItem customizedItem = getCustomizedItem();
        if (customizedItem != null) {
            int customizedItemId = customizedItem.getId();
            if (customizedItemId != lastHairItemId) {
                isHairItemChanged = true;
                lastHairItemId = customizedItemId;
            }
        }
        return isHairItemChanged;
    }

    /**
     * Shows reset Confirmation alert.
     */
    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One listener handles both buttons and receives the activity so it can act on the choice.
        ResetAvatarClickListener clickListener = new ResetAvatarClickListener(
                this);
        builder.setMessage(R.string.avatar_customization_reset)
                .setPositiveButton(R.string.ok, clickListener)
                .setNegativeButton(R.string.cancel, clickListener).show();
    }

    /**
     * Uses error code 8, the same code that the loaders answer with the SD-card toast.
     */
    private void checkSdCard() throws AvatarCustomizeException {
        if (!sdCardMounted) {
            throw new AvatarCustomizeException(" SDCard is unmounted ", 8);
        }
    }

    /**
     * Initializes the avatar customization screen
     */
    final void initialize() {
        // The guard matters because initialize is reached from onUserLoaded and again from
        // onAnimationLoaded after a download.
        if (initialized) {
            Log.d(tag, "Already initialized");
            return;
        }
        if (debugEnabled) {
            Log.d(tag, "intialize");
        }
        try {
            // Without a mounted card the screen cannot load avatar files, so the activity shows a
            // toast and finishes.
            checkSdCard();
        } catch (AvatarCustomizeException e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, R.string.error_sd_card_not_mounted,
                    Toast.LENGTH_SHORT);
            toast.show();
            finish();
            return;
        }
        // This reads currentUser, so it needs onUserLoaded to have run. With no saved avatar, the
        // default female avatar gets default customizations. With a saved one, the base avatar is
        // loaded by the saved id and the saved customizations are kept.
        customizedAvatar = loadSavedAvatar();
        if (customizedAvatar == null) {
            currentAvatar = chooseAvatarByGender(0);
            // Returning here leaves initialized false, so a later call, for example from
            // onAnimationLoaded after a download, tries again.
            if (currentAvatar == null) {
                return;
            }
            selectTab(0);
            createDefaultCustomizations();
            setupTabs();
        } else {
            currentAvatar = loadAvatar(customizedAvatar.getId());
            if (currentAvatar == null) {
                return;
            }
            // The tab is chosen from the avatar's own gender, ignoring case. Any other gender
            // value selects neither button.
            if (currentAvatar.getGender().equalsIgnoreCase("female")) {
                selectTab(0);
            } else if (currentAvatar.getGender().equalsIgnoreCase("male")) {
                selectTab(1);
            }
            setupTabs();
        }
        // Set before the show request, so the scenario built later from the animation reply passes
        // the initialized check in sendAnimationScenario.
        initialized = true;
        showCustomizedAvatar(currentAvatar.getAnimationId(),
                CustomizationAction.CHANGE_AVATAR);
    }

    /**
     * Serializes the customized avatar and returns it Base64 encoded.
     */
    private String encodeAvatar() {
        AvatarCustomizer service = AvatarCustomizers.getService(this);
        // Cleared first so that a failed serialization leaves no stale bytes. Any failure shows
        // the SD-card message and returns null.
        avatarBytes = null;
        try {
            avatarBytes = service.serializeAvatar(customizedAvatar);
        } catch (AvatarCustomizeException e) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, R.string.error_sd_card_not_mounted,
                    Toast.LENGTH_SHORT);
            toast.show();
            return null;
        }
        if (debugEnabled) {
            try {
                if (debugEnabled) {
                    AppLog.verbose(tag,
                            "Customized avatar initial string before base64 "
                                    + new String(avatarBytes, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline. trim removes
        // only the leading and trailing whitespace, and Base64.decode with DEFAULT accepts the
        // inner line breaks when the string is read back.
        return Base64.encodeToString(avatarBytes, Base64.DEFAULT).trim();
    }

    /**
     * Tracks the chosen avatar and its accessories.
     */
    private void cleanUpAvatarResources() {
        // Despite its name, this method only records tracking events: the avatar's name if it is
        // not empty, then each item's accessory file name if that is not empty.
        String customizedAvatarIds = customizedAvatar.getName();
        String avatarId = null;
        if (customizedAvatarIds != null && !customizedAvatarIds.isEmpty()) {
            QugoEventTracker.trackAvatarChosen(
                    (QugoApplication) getApplication(), customizedAvatarIds);
        }
        List<CustomizedItem> customizedItemList = customizedAvatar
                .getCustomizedItems();
        for (CustomizedItem item : customizedItemList) {
            avatarId = item.getAccessoryFileName();
            if (avatarId != null && !avatarId.isEmpty()) {
                QugoEventTracker.trackCustomizationChosen(
                        (QugoApplication) getApplication(), avatarId);
            }
        }
    }

    private CustomizedAvatar loadSavedAvatar() {
        return retrieveSavedAvatarFromDb();
    }

    /**
     * Retrieves customized avatar from DB
     *
     * @return reconstructedAvatar, {@code null} in case user is inactive.
     */
    private CustomizedAvatar retrieveSavedAvatarFromDb() {
        CustomizedAvatar reconstructedAvatar = null;
        AvatarCustomizer service = AvatarCustomizers.getService(this);
        // This reads currentUser without a null check, so it may run only after onUserLoaded or
        // loadCurrentUser has set it.
        int activeState = currentUser.getUser_active_state();
        // Inactive users get null, which sends initialize down the default-avatar path.
        if (activeState == QugoUserContract.USER_STATE.INACTIVE.ordinal()) {
            if (debugEnabled) {
                AppLog.warn(tag,
                        "retrieveAlreadySavedAvatarFromDB inactive user");
            }
        } else {
            String avatarString = currentUser.getUser_avatar_string();
            if (avatarString != null && !avatarString.isEmpty()) {
                // The stored string is decoded from Base64 and deserialized in avatarCategory.
                // Error code 1 starts a download and returns null, code 8 shows a toast, and any
                // other code also leaves null.
                byte[] toDeserialize = Base64.decode(avatarString,
                        Base64.DEFAULT);
                try {
                    reconstructedAvatar = service.loadCustomizedAvatarBytes(
                            avatarCategory, toDeserialize);
                } catch (AvatarCustomizeException e) {
                    if (e.getErrorCode() == 1) {
                        downloadResources(true);
                        return reconstructedAvatar;
                    }
                    if (e.getErrorCode() == 8) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(this,
                                R.string.error_sd_card_not_mounted,
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                if (debugEnabled) {
                    AppLog.debug(tag,
                            "retrieveAlreadySavedAvatarFromDB reconstructedAvatar "
                                    + reconstructedAvatar);
                }
            } else {
                if (debugEnabled) {
                    AppLog.warn(tag,
                            "retrieveAlreadySavedAvatarFromDB avatarString:" + avatarString);
                }
            }
        }
        return reconstructedAvatar;
    }


    /**
     * Refreshes customization screen.
     */
    private void refreshCustomization() {
        // Used by resetAvatar. Keeps the current base avatar and gender, rebuilds default
        // customizations and tabs, and requests CHANGE_ONLY_CUSTOMIZATION, so the base avatar is
        // not swapped.
        createDefaultCustomizations();
        setupTabs();
        showCustomizedAvatar(currentAvatar.getAnimationId(),
                CustomizationAction.CHANGE_ONLY_CUSTOMIZATION);
    }

    /**
     * Sets up the feature and style tabs of the tab host.
     */
    private void setupTabs() {
        // The first call finds the TabHost. Later calls remove its tabs instead. A TabHost found
        // with findViewById must have setup() called before addTab.
        if (tabHost == null) {
            tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
        } else {
            tabHost.clearAllTabs();
        }
        tabHost.setup();
        if (tabContents == null) {
            tabContents = new HashMap<String, SubCategoryTabs>();
        }
        // Emptied so that createTabContent builds new pages for the current avatar instead of
        // reusing old ones.
        tabContents.clear();
        // Both tabs name this activity as their content factory, so their views come from
        // createTabContent.
        tabHost.addTab(tabHost
                .newTabSpec("feature")
                .setIndicator(
                        getLayoutInflater().inflate(
                                R.layout.customization_feature, null))
                .setContent(this));
        tabHost.addTab(tabHost
                .newTabSpec("style")
                .setIndicator(
                        getLayoutInflater().inflate(
                                R.layout.customization_style, null))
                .setContent(this));
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                if (debugEnabled) {
                    AppLog.debug(tag, "onTabChanged tabId:" + tabId);
                }
                // The style pages are refreshed only on switching to the style tab, and only when
                // the hair item differs from the one seen at the last check.
                if (tabId.equalsIgnoreCase("style")) {
                    if (hasHairItemChanged()) {
                        SubCategoryTabs subTabs = tabContents.get(tabId);
                        if (subTabs != null) {
                            subTabs.refreshPages();
                        }
                    }
                }
            }
        });
    }

    /**
     * Invokes prepareAvatarCustomization on corresponding controller service
     */
    private void prepareCustomization() {
        // Called on every onStart. The returned id replaces the previous one in preparedId.
        preparedId = controllerConnection.prepareAvatarCustomization();
    }

    /**
     * Invokes stopAvatarCustomization on corresponding controller service
     */
    private void stopCustomization() {
        controllerConnection.stopAvatarCustomization();
    }

    /**
     * @return category for which customization are loaded
     */
    private String getCategoryString() {
        // For example, category 3 gives "3". A negative category or a null currentUser, as after
        // onPause, gives "0".
        return (currentUser != null && currentUser.getCustomized_avatar_category() >= 0) ? ""
                + currentUser.getCustomized_avatar_category()
                : "0";
    }

    /**
     * Populate customized avatar with default customizations applied e.g. get
     * the default set of customizations and apply them.
     */
    private void createDefaultCustomizations() {
        // Replaces the whole model, so every earlier item is dropped and only the defaults remain.
        customizedAvatar = new CustomizedAvatar(this, currentAvatar, true);
        if (debugEnabled) {
            AppLog.info(tag, "setDefaultCustomizations Avatar:"
                    + customizedAvatar);
        }
    }

    /**
     * Dismisses visible dialog
     */
    private void dismissDialogs() {
        // Dismisses only dialogs that exist and are showing, so it can be called at any time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Shows Confirmation alert.
     *
     * @param selectedSex value should be 0 inorder to select Female, 1 inorder to
     *                    select Male.
     */
    void showGenderChangeDialog(int selectedSex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The listener receives the requested gender. selectedGender changes only when the
        // listener acts on it, not here.
        ConfirmDialogClickListener clickListener = new ConfirmDialogClickListener(
                this, selectedSex);
        builder.setMessage(R.string.avatar_customization_gender_change)
                .setPositiveButton(R.string.ok, clickListener)
                .setNegativeButton(R.string.cancel, clickListener).show();
    }

    @Override
    public void onPackStatus(int status, String packId) {
        // Any status and any pack id lead to the same invalid-file toast after the dialogs close.
        dismissDialogs();
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, R.string.invalid_File, Toast.LENGTH_SHORT);
        toast.show();
    }

    void requestChangeAvatar(MobiMessageInterface messageInterface) {
        if (debugEnabled) {
            AppLog.info(tag, "requestChangeAvatar entered");
        }
        // Used when changeAvatar is true. The controller is told to swap avatars within the user's
        // category.
        controllerConnection.changeCustomizableAvatar(messageInterface,
                getCategoryString());
    }

    /**
     * @param thisActiveUser
     * @see {@link UserCallback#onUserLoaded(QugoUser)}
     */
    @Override
    public void onUserLoaded(QugoUser thisActiveUser) {
        if (debugEnabled) {
            AppLog.debug(tag, "active user user:" + thisActiveUser);
        }
        // Closes the loading dialog that onCreate opened while the user was unknown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // A null or empty avatar string marks the user as having no saved avatar. A non-empty
        // string leaves hasSavedAvatar unchanged.
        if (thisActiveUser != null &&
                (thisActiveUser.getUser_avatar_string() == null ||
                        thisActiveUser.getUser_avatar_string().length() == 0)) {
            hasSavedAvatar = false;
        } else if (thisActiveUser != null && thisActiveUser.getUser_avatar_string() != null &&
                thisActiveUser.getUser_avatar_string().length() == 0) {
            hasSavedAvatar = true;
        }

        if ((thisActiveUser != null) && (currentUser == null)) {
            if (debugEnabled) {
                AppLog.debug(tag, "active user being set for the first time");
            }
            // The activity works on a copy of the reported user.
            currentUser = thisActiveUser.copy();

            // an avatar passed with the intent replaces the user's stored one
            String selected_saved_avatar = getIntent().getStringExtra("selected_saved_avatar");
            // A non-empty "selected_saved_avatar" extra replaces the avatar string before
            // initialize runs, so that string is decoded instead of the stored one.
            if (selected_saved_avatar != null && selected_saved_avatar.length() > 0) {
                currentUser.setUser_avatar_string(selected_saved_avatar);
            }
            avatarCategory = currentUser.getCustomized_avatar_category();
            // initialize touches views and tabs, so it is posted to the UI thread. runOnUiThread
            // runs it at once when already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initialize();
                }
            });
        } else if (thisActiveUser != null) {
            if (debugEnabled) {
                AppLog.debug(tag, "active user being set after change");
            }
            // Later reports only refresh the copy. Because onPause clears currentUser, the first
            // report after a resume takes the branch above again, and initialize then returns
            // early since initialized is already set.
            currentUser = thisActiveUser.copy();
        }
        // Each save task is created once and keeps the user it was given here. Later user reports
        // do not reach it.
        if (saveTask == null) {
            saveTask = new AnimationImageGenerator(this,
                    new DefaultAnimationCallback(this), currentUser);
        }
        if (secondarySaveTask == null) {
            secondarySaveTask = new AnimationImageGenerator(this,
                    new ActivityResourceListener(this), currentUser);
        }

    }

    /**
     * Removes the given customizable from the customized avatar.
     */
    @Override
    public void selectCustomizable(Customizable removedCustomizable) {
        // Removes the item by the customizable's id and redraws with the chosen avatar's
        // animation.
        String msg = "onCustomizationRemoved(" + removedCustomizable.getName()
                + ")";
        if (debugEnabled) {
            AppLog.info(tag, msg);
        }
        customizedAvatar.removeCustomizable(removedCustomizable.getId());
        showCustomizedAvatar(currentAvatar.getAnimationId(),
                CustomizationAction.CHANGE_ONLY_CUSTOMIZATION);
    }

    /**
     * Takes the selected customizable and the selected color and applies it.
     */
    @Override
    public void applyPattern(Customizable addedCustomizable,
                                 Pattern patternToAdd, int selectedCustomizationId,
                                 AnimationMode colorPosition,
                                 boolean applyCustomization) {
        String msg = "onCustomizationAdded(addedCustomizable:"
                + addedCustomizable.getName() + " selectedCustomizationId:"
                + selectedCustomizationId + " colorPosition:" + colorPosition
                + ")";
        if (debugEnabled) {
            AppLog.info(tag, msg);
        }
        // Colour priority: an explicit colorPosition first, then the swatch's default colour, else
        // the item keeps whatever CustomizedItem starts with.
        com.welvatix.qugo.oModelClient.Color selectedColor = null;
        CustomizedItem customizedItem = null;
        // The index must be inside the swatch list. For example, with 5 colours a default of 2
        // picks the third, while a default of 5 is skipped.
        if ((addedCustomizable.getColorSwatch(this) != null)
                && (addedCustomizable.getColorSwatch(this).getColorList() != null)
                && (addedCustomizable.getColorSwatch(this).getColorList()
                .size() > addedCustomizable.getDefaultColor())) {
            selectedColor = addedCustomizable.getColorSwatch(this)
                    .getColorList().get(addedCustomizable.getDefaultColor());
        }
        if (colorPosition != null) {
            customizedItem = new CustomizedItem(this, addedCustomizable,
                    selectedCustomizationId);
            customizedItem.updateColor(colorPosition.red, colorPosition.green,
                    colorPosition.blue);
        } else if (selectedColor != null) {
            customizedItem = new CustomizedItem(this, addedCustomizable,
                    selectedCustomizationId);
            customizedItem.updateColor(selectedColor.getR(),
                    selectedColor.getG(), selectedColor.getB());
        } else {
            customizedItem = new CustomizedItem(this, addedCustomizable,
                    selectedCustomizationId);
        }
        // A pattern is applied on top of whichever colour was chosen above.
        if (patternToAdd != null) {
            customizedItem.updatePattern(patternToAdd);
        }
        // The new item is added before the hair check, so a removed cap never outlives the hair
        // change that caused it.
        customizedAvatar.addCustomizedItem(customizedItem);
        /* Check if hair customization is changed */
        if (addedCustomizable.getName().equalsIgnoreCase("hair")) {
            // getCapId returns -1 when the avatar has no cap customizable. In that case nothing is
            // removed.
            int capCustomId = getCapId();
            if (capCustomId >= 0) {
                /* Check for previous applied cap id */
                boolean capExist = hasCustomizedItem(capCustomId);
                if (capExist) { // reselect cap
                    customizedAvatar.removeCustomizable(capCustomId);
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(this, R.string.reselect_head_wear,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
        // Both cases only update customizations. True plays the avatar's own animation and false
        // plays the added customizable's animation.
        if (applyCustomization) {
            showCustomizedAvatar(currentAvatar.getAnimationId(),
                    CustomizationAction.CHANGE_ONLY_CUSTOMIZATION);
        } else {
            showCustomizedAvatar(addedCustomizable.getAnimationId(),
                    CustomizationAction.CHANGE_ONLY_CUSTOMIZATION);
        }
    }

    @Override
    public void applyPrintItem(Customizable customizable,
                               PrintItem selectedPrintItem, int selectedCustomizationId) {
        // Print items skip colour and pattern handling; only the print is applied before the item
        // is added and shown.
        CustomizedItem customizedItem = new CustomizedItem(this, customizable,
                selectedCustomizationId);
        customizedItem.updatePrint(selectedPrintItem);
        customizedAvatar.addCustomizedItem(customizedItem);
        showCustomizedAvatar(customizable.getAnimationId(),
                CustomizationAction.CHANGE_ONLY_CUSTOMIZATION);
    }

    @Override
    public void onAnimationLoaded(AnimationResourceHandler handler, int taskId, String successMsg, boolean status) {
        // After a download, closes the wait dialog and retries initialize. The guard makes the
        // retry do nothing if initialization already finished.
        dismissDialogs();
        initialize();
    }

    @Override
    public Avatar getChosenAvatar() {
        if (debugEnabled) {
            AppLog.info(tag, "getCurrentChosenAvatar():" + currentAvatar);
        }
        // Can be null until initialize finds an avatar.
        return currentAvatar;
    }

    @Override
    public void onAnimationUpdated(AnimationResourceHandler handler, int taskId, String successMsg, boolean status) {

    }

    /**
     * Checks whether particular {@link CustomizedItem} is available
     * wrt customizedAvatar model or not.
     *
     * @param customizableId Id of {@link Customizable} whose associated
     *                       {@link CustomizedItem} is determined.
     * @return {@code true} if item is found wrt particular Id or else
     * {@code false};
     */
    public boolean hasCustomizedItem(int customizableId) {
        boolean isItemExist = false;
        // True when the model holds an item for this customizable id. Callers use it to test
        // whether a cap is still applied.
        CustomizedItem item = customizedAvatar
                .getcustomizedItemForCustomizable(customizableId);
        if (item != null) {
            isItemExist = true;
        }
        return isItemExist;
    }

    @Override
    public void onComplete() {
        // The reverify alert is shown by the application, with this activity as its context.
        QugoApplication application = (QugoApplication) getApplication();
        application.showReverifyAlert(this);
    }

    @Override
    public CustomizedAvatar getCustomizedAvatar() {
        return customizedAvatar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String
     * )
     */
    @Override
    public View createTabContent(String tag) {
        // TabHost calls this with the tag given in setupTabs. The first call for a tag builds the
        // page, and later calls reuse it until setupTabs clears the map.
        SubCategoryTabs subCategory = tabContents.get(tag);
        if (subCategory == null) {
            subCategory = new SubCategoryTabs(this, tag);
            tabContents.put(tag, subCategory);
        }
        return subCategory.getRootView();
    }

    /**
     * Returns the customized item of the hair customizable.
     */
    @Override
    public CustomizedItem getCustomizedItem() {
        // Stays 0 when the avatar has no customizable named "hair" (matched ignoring case), so the
        // lookup then asks for id 0. The first matching customizable wins.
        int personalizationDressId = 0;
        List<Customizable> customizableList = AvatarHelper
                .getAllCustomizablesFromAvatar(getChosenAvatar());
        for (Customizable customizble : customizableList) {
            if (customizble.getName().equalsIgnoreCase("hair")) {
                personalizationDressId = customizble.getId();
                /**
                 * break the operation as we got required ID.
                 **/
                break;
            }
        }
        return getCustomizedAvatar().getcustomizedItemForCustomizable(
                personalizationDressId);
    }

    /**
     * Shows Confirmation alert on clicking back button.
     */
    void showBackPressedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One listener handles both buttons; unlike the home button, back only leaves after the
        // user confirms.
        ExitDialogClickListener clickListener = new ExitDialogClickListener(
                this);
        builder.setMessage(R.string.avatar_customization_back_pressed)
                .setPositiveButton(R.string.ok, clickListener)
                .setNegativeButton(R.string.cancel, clickListener).show();
    }

    void requestPause() {
        if (debugEnabled) {
            AppLog.info(tag, "requestPause entered");
        }
        // Used before saving, so the controller is not animating while the avatar is encoded.
        controllerConnection.pauseAvatarCustomization();
    }

    void requestResume() {
        if (debugEnabled) {
            AppLog.info(tag, "requestResume entered");
        }
        controllerConnection.resumeAvatarCustomization();
    }

    /**
     * @return Id of the cap customizable, or -1 if there is none.
     */
    public int getCapId() {
        // Returns the id of the first customizable named "cap", ignoring case, or -1 when there is
        // none.
        int pretyCapId = -1;
        List<Customizable> customizableList = AvatarHelper
                .getAllCustomizablesFromAvatar(getChosenAvatar());
        for (Customizable customizble : customizableList) {
            if (customizble.getName().equalsIgnoreCase("cap")) {
                pretyCapId = customizble.getId();
                /**
                 * break the operation as we got required ID.
                 **/
                break;
            }
        }

        return pretyCapId;
    }

    /**
     * Sets the customized avatar as the user's active avatar.
     */
    public void applyActiveAvatar() {
        // Uses the string produced by the last encodeAvatar call. It stays null until a save has
        // encoded the avatar. The category is the one its images were generated in.
        setActiveAvatar(customizedAvatarString, animationNumber);
    }

    public QugoUser loadCurrentUser() {
        QugoUser curUser = null;
        // Falls back to the application's active user and keeps it in currentUser, without the
        // copy() that onUserLoaded makes. The result is null if neither source has a user.
        if (currentUser == null) {
            QugoApplication application = (QugoApplication) getApplication();
            if (application != null) {
                currentUser = application.getActiveUser();
            }
        }
        if (currentUser != null) {
            curUser = currentUser;
        }
        return curUser;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with a confirmation dialog.
        showBackPressedDialog();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the storage state is read, so a change right after the
        // read is still caught.
        registerMediaReceiver(this);
        sdCardMounted = StorageSpaceUtils.isExternalStorageAvailable();
        if (debugEnabled) {
            AppLog.debug(tag, "onCreate");
        }
        // Added to the controller in onStart and removed in onStop.
        controllerCallback = new ActivityFailureCallback(this);
        controllerConnection = ControllerConnection
                .getControllerConnection(getApplicationContext());
        setContentView(R.layout.avatar_customization_screen);

        ActionBar actionBar = getActionBar();
        QugoApplication application = (QugoApplication) getApplication();
        if (application != null && actionBar != null) {
            // Right after upgraded resources are unzipped, the home button is disabled and a toast
            // is shown. Users past avatar creation get a working home button. Everyone else has a
            // folder deleted and the home button disabled.
            int upgradeState = application.getUpgradeState();
            if (upgradeState == UpgradeState.UPGRADE_RESOURCES_UNZIPPED
                    .ordinal()) {
                actionBar.setHomeButtonEnabled(false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast = Toast.makeText(
                                CustomizationScreenActivity.this,
                                R.string.new_resources_added,
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                });
            } else if (application.getUserState() > RegistrationState.REGISTRATION_AVATAR_CREATED
                    .ordinal()) {
                actionBar.setHomeButtonEnabled(true);
            } else {
                AvatarCustomizer service = AvatarCustomizers
                        .getService(this);
                // Deletes the folder named by the value that setupAnalytics returns.
                service.deleteFolder("" + QugoApplication.setupAnalytics());
                actionBar.setHomeButtonEnabled(false);
            }
        }
        ActionBarStyler.styleActionBarTitle(this);
        RelativeLayout mainArea = (RelativeLayout) findViewById(R.id.customization_player_area_container);
        TypedValue value = new TypedValue();
        this.getResources().getValue(R.dimen.avatar_player_area_aspect_ratio,
                value, true);
        // The player area fills the screen width and gets its height from the aspect ratio. For
        // example, a width of 1080 pixels and a ratio of 2 give a height of 540.
        playerAspectRatio = value.getFloat();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mainArea.setLayoutParams(new LinearLayout.LayoutParams(
                metrics.widthPixels, (int) (metrics.widthPixels * 1f
                / playerAspectRatio)));
        // The handler receives messages from postMessage.
        uiHandler = new CustomizationHandler(this);
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(R.string.loading_customized_avatar);
        loadingDialog.setMessage("...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        // The loading dialog cannot be cancelled and stays up until onUserLoaded or dismissDialogs
        // closes it.
        loadingDialog.show();
        // Both are needed before any database query: dbSession receives the replies and
        // dbQueryHelper issues the requests.
        dbSession = new CustomizationDbListener(this);
        QugoApplication app = (QugoApplication) getApplication();
        dbQueryHelper = app.getDbHelper();

        /* Find ImageButtons from XML File */
        femaleButton = (ImageButton) findViewById(R.id.customization_female_button);
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Check if previous selection is female or not */
                if (selectedGender != 0) {
                    // The confirmation dialog appears only when the tapped gender differs from the
                    // current one.
                    showGenderChangeDialog(0);
                }
            }
        });
        maleButton = (ImageButton) findViewById(R.id.customization_male_button);
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Check if previous selection is male or not */
                if (selectedGender != 1) {
                    showGenderChangeDialog(1);
                }
            }
        });
        registerWithApplication();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.avatar_customization_actionbar_menu,
                menu);
        // Returning true shows the inflated menu with reset and done items.
        return true;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so the
        // loading dialog is dismissed first.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = null;
        super.onDestroy();
        if (debugEnabled) {
            AppLog.debug(tag, "onDestroy bInitialized:" + initialized);
        }


        // Pairs with registerMediaReceiver in onCreate.
        unregisterReceiver(mediaReceiver);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes at once without the exit dialog, reset asks for confirmation, and done
        // starts a save with saveRequested set. Every item, known or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.customization_reset: {
                showResetDialog();
                break;
            }
            case R.id.customization_done: {
                saveCustomizedAvatar(true);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (debugEnabled) {
            AppLog.debug(tag, "onPause bInitialized:" + initialized);
        }
        // The user is dropped on pause. Until onUserLoaded or loadCurrentUser sets it again,
        // getCategoryString returns "0" and retrieveSavedAvatarFromDb cannot run.
        currentUser = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPrepareOptionsPanel(android.view.View,
     * android.view.Menu)
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debugEnabled) {
            AppLog.debug(tag, "onResume bInitialized:" + initialized);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        QugoEventTracker.trackAvatarCustomizationStarted((QugoApplication) getApplication());
        if (debugEnabled) {
            AppLog.debug(tag, "onStart bInitialized:" + initialized);
        }
        if (debugEnabled) {
            controllerConnection.dump();
        }
        // The callback is attached before the session is prepared, so controller failures during
        // preparation reach it.
        controllerConnection.addControllerCallback(controllerCallback);
        prepareCustomization();
        // On a restart after initialization, the avatar is requested again with CHANGE_AVATAR,
        // since onStop stopped the customization session.
        if (initialized) {
            showCustomizedAvatar(currentAvatar.getAnimationId(),
                    CustomizationAction.CHANGE_AVATAR);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session is stopped before the callback is removed, so failures while stopping can
        // still reach it.
        stopCustomization();

        controllerConnection.removeControllerCallback(controllerCallback);
        if (debugEnabled) {
            AppLog.debug(tag, "onStop bInitialized:" + initialized);
        }
    }


    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * These static helpers give other classes that hold the activity access to its private state
     * and methods.
     */
    public static int getCurrentRequestToken(CustomizationScreenActivity outside) {
        return outside.preparedId;
    }

    public static Toast getToast(CustomizationScreenActivity outside) {
        return outside.toast;
    }

    public static Toast setToast(CustomizationScreenActivity outside, Toast toast) {
        outside.toast = toast;
        return toast;
    }

    public static void dismissLoading(CustomizationScreenActivity outside) {
        outside.dismissDialogs();
    }

    public static ProgressDialog getProgressDialog(CustomizationScreenActivity outside) {
        return outside.loadingDialog;
    }

    /**
     * A missing avatar downloads the avatar resources again, a missing animation the animations.
     */
    public static void handleResourceLoadFailure(CustomizationScreenActivity outside, boolean isAvatar) {
        // isAvatar true becomes isAnimation false, which reports a missing avatar. Like every
        // download request, it does nothing once a downloader exists.
        outside.downloadResources(!isAvatar);
    }

    public static SparseIntArray getAnimationActions(CustomizationScreenActivity outside) {
        return outside.animationRepeatFlags;
    }

    public static void playAnimation(CustomizationScreenActivity outside, QugoAnimation animation,
                                     boolean changeAvatar) {
        outside.sendAnimationScenario(animation, changeAvatar);
    }

    public static void onAnimationsLoaded(CustomizationScreenActivity outside, List<QugoAnimation> animations) {
        // The next step of a save: generates images for the animations and records tracking
        // events.
        outside.saveAvatarAndCleanUp(animations);
    }

    public static SparseArray<String> getPendingAvatarStrings(CustomizationScreenActivity outside) {
        return outside.avatarIdsByRequest;
    }

    /**
     * False while the user has no saved avatar yet.
     */
    public static boolean isAvatarApplied(CustomizationScreenActivity outside) {
        return outside.hasSavedAvatar;
    }

    /**
     * The first avatar a user saves gets the welcome conversation.
     */
    public static void applyAvatarString(CustomizationScreenActivity outside, String avatarString) {
        outside.insertWelcomeConversation(avatarString);
    }

    /**
     * Once a requested save is stored, the generated folders of older avatars are deleted.
     */
    public static boolean shouldDeleteGeneratedFolders(CustomizationScreenActivity outside) {
        return outside.saveRequested;
    }

    public static QugoUser getCurrentUser(CustomizationScreenActivity outside) {
        return outside.currentUser;
    }

    public static String getCurrentCategory(CustomizationScreenActivity outside) {
        // Uses the same fallback: "0" when there is no user or the category is negative.
        return outside.getCategoryString();
    }

    public static String getAvatarFilePath(CustomizationScreenActivity outside) {
        // Returns the same category string as getCurrentCategory.
        return outside.getCategoryString();
    }

    public static CustomizedAvatar getAvatarData(CustomizationScreenActivity outside) {
        return outside.customizedAvatar;
    }

    public static boolean selectContinuum(CustomizationScreenActivity outside, int gender) {
        // Returns false when the gender is already selected or invalid, so a caller can skip
        // changing the avatar.
        return outside.selectTab(gender);
    }

    /**
     * Shows the avatar of the gender just selected, with default customizations.
     */
    public static void showCategory(CustomizationScreenActivity outside, String category) {
        // The avatar comes from selectedGender, so selectContinuum must have set the new gender
        // before this runs.
        outside.changeAvatarByGender(outside.selectedGender);
    }

    public static void resetAvatar(CustomizationScreenActivity outside) {
        // Resets customizations to defaults and keeps the current base avatar and gender.
        outside.refreshCustomization();
    }
}
