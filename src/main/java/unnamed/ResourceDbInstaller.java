/*
 * Fills the local database from resource configuration: avatars, the animation pack config,
 * animation packs, their animations and avatar-animation links. It also unzips the bundled
 * resources archive. loadAnimationConfig runs the full chain on an AsyncTask worker thread, and
 * installAnimationPack inserts one pack and its animations the same way; both report back on the
 * main thread through the InstallerListener. Each stage runs only when the stage before it
 * succeeded. Database errors reach the listener through onFailure, while repository load errors
 * show a toast that also finishes the activity. The class is also the unzip task's progress
 * listener and forwards those callbacks to the InstallerListener.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbManagerFactory;
import com.welvatix.qugo.db.contract.QugoAnimationContract.ANIMANTION_3D_MAPPING_TYPES;
import com.welvatix.qugo.db.contract.QugoAnimationContract.ANIMANTION_USAGE_STATES;
import com.welvatix.qugo.db.contract.QugoAnimationContract.QUERY_TYPES;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract.ANIMANTION_PACK_STATES;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_ACTIVE_TYPE;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract.ANIMANTION_CONFIG_STATES;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.oModelClient.AvConfig;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.resources.omodel.AnimPackConfig;
import com.welvatix.resources.omodel.AnimationConfig;
import com.welvatix.resources.omodel.AnimationPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ResourceDbInstaller implements UnzipProgressListener
{
    private static final String TAG = "DLAHelper";
    private static final String RESOURCE_ZIP_NAME = "resources.zip";

    /**
     * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
     */
    private Handler handler = null;
    QugoDbManager dbManager;
    /**
     * Supplies avatar, pack and animation configuration and receives pack thumbnail bytes; it
     * comes from AvatarCustomizers.getService.
     */
    AvatarCustomizer resourceRepository;
    InstallerListener listener;
    Activity activity;
    Toast toast;

    public ResourceDbInstaller(Activity context, InstallerListener listener)
    {
        dbManager = QugoDbManagerFactory.getDbManager(context, null);
        this.resourceRepository = AvatarCustomizers.getService(context);
        this.listener = listener;
        this.activity = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Inserts a single pack off the main thread, then reports its id to listener.onPackInstalled
     * on the main thread. Only the first argument given to execute is used.
     */
    @SuppressWarnings ("unused")
    private class AnimationPackInsertTask extends AsyncTask<QugoAnimationPack, Integer, String>
    {
        @Override
        protected void onPreExecute()
        { }

        @Override
        protected String doInBackground(QugoAnimationPack... animNewData)
        {
            Log.v(TAG, " doInBackground ");
            insertAnimationPack(animNewData[0]);
            return animNewData[0].get_animation_pack_id();
        }

        @Override
        protected void onPostExecute(String result)
        {
            Log.v(TAG, " onPostExecute ");
            listener.onPackInstalled(result);
        }
    }

    /**
     * Avatars are stored first, and the pack config and packs are loaded only when that succeeded.
     * onPostExecute calls onComplete even when a stage failed, so the listener may receive
     * onFailure, or see a finishing toast, before onComplete.
     */
    @SuppressWarnings ("unused")
    private class AnimationConfigLoadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        { }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            Log.v(TAG, " doInBackground ");
            if(insertAvatars(dbManager)) {
                AnimPackConfig animPackConfig = null;
                try {
                    animPackConfig = resourceRepository.loadAnimPackConfig("0");
                } catch (AvatarCustomizeException exe) {
                    exe.printStackTrace();
                    // The toast and finish are only posted, so this task carries on with a null
                    // config, which insertAnimationPacks ignores.
                    showErrorAndFinish(R.string.error_sd_card_not_mounted);
                }
                if (animPackConfig!=null) {
                    Log.v(
                        TAG, " doInBackground AnimPackConfig last_mod_time = " + animPackConfig.getLast_mod_time() +
                             " config _id " + animPackConfig.getConfig_id());
                }
                insertAnimationPacks(animPackConfig, dbManager);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            Log.v(TAG, " onPostExecute ");
            listener.onComplete();
        }
    }

    /**
     * Returns true only when at least one avatar was converted and the list insert succeeded. No
     * avatars means false with no listener call. A load error shows the finishing toast.
     */
    boolean insertAvatars(QugoDbManager dbManager) {
        AvConfig avatarConfig = null;
        try {
            avatarConfig = resourceRepository.loadAvConfig("0");
            Log.v(TAG," insertAvatarDetailsIntoDb avatarConfig = " + avatarConfig);
        } catch (AvatarCustomizeException exe) {
            exe.printStackTrace();
            showErrorAndFinish(R.string.error_sd_card_not_mounted);
            return false;
        }

        boolean success = false;
        List<Avatar> avatars = avatarConfig.getAvatar();
        List<QugoDAO> avatarList = new ArrayList<QugoDAO>();
        if(avatars != null && avatars.size() > 0) {
            Log.v(TAG, " insertAvatarDetailsIntoDb avatars size = " + avatars.size());
            for (Avatar curAvatar : avatars) {
                Log.v(TAG, " insertAvatarDetailsIntoDb curAvatar name = " + curAvatar.getName());
                QugoDAO qugoAvatar = ConvertorUtils.toAvatar(curAvatar);
                avatarList.add(qugoAvatar);
            }
            if (avatarList.size() > 0) {
                Log.v(TAG, " insertAvatarDetailsIntoDb avatarList size = " + avatarList.size());
                List<QugoDAO> avatarData2Insert = new ArrayList<QugoDAO>(avatarList);
                success = insertDaoList(dbManager, avatarData2Insert);
                avatarData2Insert.clear();
            }
        }

        avatarList.clear();
        return success;
    }

    /**
     * Writes the whole list with one insertSync call. A database error is reported to
     * listener.onFailure and returns false, so callers skip the stages that depend on it.
     */
    boolean insertDaoList(QugoDbManager dbManager, List<QugoDAO> avatarList) {
        try {
            dbManager.insertSync(avatarList);
            return true;
        } catch (QugoDbException e) {
            e.printStackTrace();
            listener.onFailure();
        }
        return false;
    }

    /**
     * A null config does nothing. The config row is written first, with IDLE state and ACTIVE
     * type; if that write fails, the failure is reported but the packs are still processed.
     */
    void insertAnimationPacks(AnimPackConfig animPackConfig, QugoDbManager dbManager) {
        if(animPackConfig!= null) {
            List<AnimationPack> packs = animPackConfig.getPacks();
            List<QugoAnimationPack> animPackList = new ArrayList<QugoAnimationPack>();

            QugoAnimationPacksConfig animPackConfigDao = new QugoAnimationPacksConfig();
            animPackConfigDao = ConvertorUtils.toAnimationPackConfig(animPackConfig, ANIMANTION_CONFIG_STATES.IDLE.ordinal(), ANIMANTION_CONFIG_ACTIVE_TYPE.ACTIVE.ordinal());
            Log.v(TAG, " animation config = " + animPackConfigDao);
            try {
                dbManager.insertSync(animPackConfigDao);
            } catch (QugoDbException e) {
                e.printStackTrace();
                listener.onFailure();
            }

            List<String> packIds = new ArrayList<String>();
            for (final AnimationPack animPackData : packs) {
                // Each pack row gets the config id, INSTALLED state, the pack's default flag and
                // the current time in milliseconds, read separately for each pack.
                QugoAnimationPack animPackDao = ConvertorUtils.toAnimationPack(animPackData, animPackConfig.getConfig_id(), ANIMANTION_PACK_STATES.INSTALLED.ordinal(), animPackData.getIsdefault(), System.currentTimeMillis());
                animPackList.add(animPackDao);
                try {
                    // A thumbnail save failure is only printed, and the pack row is still added to
                    // the insert list.
                    resourceRepository.saveAvatarData(animPackData.getCategory(),animPackData.getId(), animPackData.getThumbnail_bytes(), false);
                } catch (AvatarCustomizeException exe) {
                    exe.printStackTrace();
                }

                Log.v(TAG, " insertAnimationPackIntoDb animPackDao  = " + animPackDao);

                packIds.add(animPackData.getId());
            }
            // The copy turns the pack list into a list of the DAO base type, which Java generics
            // do not allow by plain assignment.
            List<QugoDAO> packData2Insert = new ArrayList<QugoDAO>(animPackList);
            Log.v(TAG, " insertAnimationPackIntoDb packDaoList size  = " + packData2Insert.size());
            boolean success = insertDaoList(dbManager, packData2Insert);
            if(success && packIds != null && packIds.size() > 0) {
                insertAnimations(dbManager, packIds);
            }
        }
    }

    /**
     * Takes an already converted pack rather than a config entry, so no thumbnail is saved and no
     * config row is written. Animations follow only if the pack write succeeds.
     */
    void insertAnimationPack(QugoAnimationPack animPack) {
        List<QugoAnimationPack> animPackList = new ArrayList<QugoAnimationPack>();
        List<String> packIds = new ArrayList<String>();

        animPackList.add(animPack);

        Log.v(TAG, " insertAnimationPackIntoDb animPackDao  = " + animPack);

        packIds.add(animPack.get_animation_pack_id());
        List<QugoDAO> packData2Insert = new ArrayList<QugoDAO>(animPackList);
        Log.v(TAG, " insertAnimationPackIntoDb packDaoList size  = " + packData2Insert.size());
        // the store's merge of the server config put in a row of this pack id: it is replaced
        boolean success = false;
        try {
            dbManager.insertUpdateSync(packData2Insert, QugoAnimationPackContract.QUERY_TYPES.ANIM_PACK_BULK_INSERT_UPDATE);
            success = true;
        } catch (QugoDbException e) {
            e.printStackTrace();
            listener.onFailure();
        }
        if(success && packIds != null && packIds.size() > 0) {
            insertAnimations(dbManager, packIds);
        }
    }

    /**
     * Gathers animation configs for all given pack ids into one list. If one pack's load fails,
     * the finishing toast is posted, but the remaining packs are still loaded.
     */
    void insertAnimations(QugoDbManager dbManager, List<String> packIds) {
        List<AnimationConfig> animations = new ArrayList<AnimationConfig>();
        for (String packId : packIds) {
            List<AnimationConfig> packAnimations = null;
            try {
                packAnimations = resourceRepository.loadAnimationConfigs("0", packId);
            } catch (AvatarCustomizeException exe) {
                exe.printStackTrace();
                showErrorAndFinish(R.string.error_sd_card_not_mounted);
            }
            Log.v(TAG, " insertAnimationDataIntoDb animations size = " + packAnimations + " for pack id = " + packId);
            if (packAnimations != null)
                animations.addAll(packAnimations);
        }
        if(animations!=null && animations.size() > 0) {
            List<QugoAnimation> animDaoList = new ArrayList<QugoAnimation>();
            List<QugoDAO> avaAnimDaoList = new ArrayList<QugoDAO>();
            for (AnimationConfig animData :
                 animations) {
                Log.v(TAG, " insertAnimationDataIntoDb animation  = " + animData.getAnim() + " for pack id = " + animData.getPackId());
                // Every animation is stored with SEND usage state. Only animations whose 3D
                // mapping type is NON_GENERIC also produce avatar-animation rows, built from that
                // animation's supported avatars.
                QugoAnimation animDao = ConvertorUtils.toAnimation(animData, ANIMANTION_USAGE_STATES.SEND.ordinal());
                Log.v(TAG, " insertAnimationDataIntoDb animationDao  = " + animDao);
                animDaoList.add(animDao);
                if(animData.getMapping_3d_type() == ANIMANTION_3D_MAPPING_TYPES.NON_GENERIC.ordinal()){
                    avaAnimDaoList.addAll(ConvertorUtils.toAnimationAvatars(animData.getAvatarsSupported(), animData.getAnim()));
                }
            }
            boolean success = false;
            if (animDaoList != null && animDaoList.size() > 0) {
                Log.v(TAG, " insertAnimationDataIntoDb animDaoList size = " + animDaoList.size());
                List<QugoDAO> animations2Insert = new ArrayList<QugoDAO>(animDaoList);
                try {
                    // Animations use the insert-update query. The avatar rows that depend on them
                    // are written only when this call succeeds, through a plain insertDaoList.
                    dbManager.insertUpdateSync(animations2Insert, QUERY_TYPES.ANIM_BULK_INSERT_UPDATE);
                    success = true;
                } catch (QugoDbException e) {
                    e.printStackTrace();
                    listener.onFailure();
                }
            }
            if(success && avaAnimDaoList != null && avaAnimDaoList.size() > 0){
                Log.v(TAG, " insertAnimationDataIntoDb avaAnimDaoList size = " + avaAnimDaoList.size());
                List<QugoDAO> ava_animations2Insert = new ArrayList<QugoDAO>(avaAnimDaoList);
                success = insertDaoList(dbManager, ava_animations2Insert);
            }
        }
    }

    /**
     * The activity's application must be the app's own Application subclass, or this cast throws.
     */
    @Override
    public QugoApplication getApplication() {
        return (QugoApplication) activity.getApplication();
    }

    /**
     * Unzip callbacks map onto the listener: started becomes onWarning, failed becomes onError and
     * succeeded becomes onProgress, each passing the task number unchanged.
     */
    @Override
    public void onTaskStarted(int task) {
        listener.onWarning(task);
    }

    @Override
    public void onTaskFailed(int task) {
        listener.onError(task);
    }

    @Override
    public void onTaskSucceeded(int task) {
        listener.onProgress(task);
    }

    /**
     * Unzips the given resources archive in a background task.
     */
    public void unzipResources(int resourceId, InputStream inputStream, String genericAnimName, boolean internalDownload) {
        // A null stream is reported as onTaskFailed(0), which reaches listener.onError(0).
        if(inputStream == null) {
            Log.e(TAG,"error in downloading resources returned null");
            onTaskFailed(0);
        }

        Log.v(TAG, "unzipResources");
        try {
            // Hands the resource id, generic animation name and internal-download flag to the
            // unzip task, with this object as its progress listener. An exception from starting
            // the task is only printed.
            new ResourceUnzipTask (resourceId, this, false, genericAnimName, internalDownload, resourceRepository).execute(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadAnimationConfig() {
        new AnimationConfigLoadTask().execute();
    }

    public void installAnimationPack(QugoAnimationPack animPackData) {
        new AnimationPackInsertTask().execute(animPackData);
    }

    /**
     * Opens resources.zip from the app's assets and unzips it as resource 0 with no generic
     * animation name. A missing asset is reported as listener.onError(0), and nothing is unzipped.
     */
    public void setUpResources(boolean internalDownload)
    {
        Log.i(TAG,"setUpResources: resources.zip");
        InputStream myInput = null;
        try {
            myInput = activity.getAssets().open(RESOURCE_ZIP_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "resources.zip not present");
            listener.onError(0);
            return;
        }
        Log.i(TAG,"copyDB : myInput"+myInput);

        unzipResources(0, myInput, null, internalDownload);
    }

    /**
     * Cancels any toast still showing so messages do not queue, shows the new one, then finishes
     * the activity. The toast field is only touched here, on the main thread.
     */
    class ToastFinishRunnable implements Runnable {
        final int resId;
        public ToastFinishRunnable(final int toastMessageId) {
            resId = toastMessageId;
        }
        @Override
        public void run() {
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
            toast.show();
            activity.finish();
        }
    }


    // Shows the message on the main thread and closes the activity.
    final void showErrorAndFinish(final int toastMessageId) {
        // Without a handler or an activity, the error is dropped with no message.
        if (handler != null && activity != null) {
            handler.post(new ToastFinishRunnable(toastMessageId));
        }
    }
}
