/*
 * Installs downloaded animation packs and stores received animations on a worker, then reports
 * each outcome to an AnimationListener on completion. performQuery unzips a pack archive, reads
 * its metadata, rewrites the pack row, and bulk-writes its animations and per-avatar rows; it
 * keeps the animations for the chosen avatar in the animations field, and onQueryComplete hands
 * that list to the callback. performInsert and performUpdate unzip one received animation and
 * store it with its sender and conversation; performUpdate also writes trailing voice bytes to a
 * file. Each perform method yields an Integer 1 or 0, which the matching completion method turns
 * into callback calls.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbManagerFactory;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoAnimationPacksConfigContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationAvatar;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoAnimationPacksConfig;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.resources.omodel.AnimationConfig;
import com.welvatix.resources.omodel.AnimationPack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimationDownloadHandler extends AnimationAsyncHandler {

	private static final String TAG = "AnimationAyncHandler";

	/**
	 * Held weakly so the handler does not keep the context alive; every database and service
	 * lookup reads it through get() at call time.
	 */
	private WeakReference<Context> contextRef = null;

	/**
	 * Receives onStarted, onFinished or onAnimationsLoaded from the completion methods; neither
	 * constructor checks it for null.
	 */
	private AnimationListener callback = null;

	/**
	 * Config id for the pack row; when null, performQuery fills it from the database and it stays
	 * set for later calls on this handler.
	 */
	private String configId = null;

	/**
	 * Avatar string given by the caller; performQuery passes its hash code as a decimal string to
	 * isAvatarValid and the raw value to loadCustomizedAvatar.
	 */
	private String avatarId = null;

	/**
	 * Written on the worker by insertAnimationDataIntoDb and read by onQueryComplete; it stays
	 * null when insertion stops before it is filled, which makes onQueryComplete report
	 * onFinished.
	 */
	private List<QugoAnimation> animations = null;

	/**
	 * Pack this handler was built for; performQuery returns 0 for any other pack id, and
	 * onQueryComplete reports loaded animations under this id.
	 */
	private String packId = null;
	/**
	 * Copied into the rebuilt pack row as its size; the unzipped pack does not supply it.
	 */
	private long packSize = 0l;

	/**
	 * Read once when the class loads; gates all verbose logging and some stack traces.
	 */
	private static final boolean debug = FeatureFlags.isToggleO();
	
	/**
	 * Last error toast shown; each new error cancels it first, so at most one of these toasts
	 * stays on screen.
	 */
	private Toast toast = null;

	/**
	 * Leaves configId, avatarId and packId null, so performQuery called with a non-null pack id
	 * returns 0 at the pack id check; the insert and update paths do not read those fields.
	 */
	public AnimationDownloadHandler(Context context, AnimationListener callback) {

		this.callback = callback;
		this.contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Sets every field performQuery needs; avatarString is kept as avatarId.
	 */
	public AnimationDownloadHandler(Context context,
			AnimationListener callback, String configId, String avatarString,
			String packId, long packSize) {

		this.callback = callback;
		this.contextRef = new WeakReference<Context>(context);
		this.configId = configId;
		this.avatarId = avatarString;
		if (debug)
			Log.v(TAG,
					" QugoAnimationDownloadAsyncHandler avatarString  = "
							+ avatarId);
		this.packId = packId;
		this.packSize = packSize;
	}

	/**
	 * Fetches an installed animation pack from DB.
	 *
	 * @param packId
	 *            - Pack Id.
	 * 
	 * @return - The pack stored against <code>packId</code>, or null if no
	 * single entry is found.
	 */
	private QugoAnimationPack getInstalledPack(String packId) {

		if (debug)
			Log.v(TAG, " getTimeForInstalledPack pack_id =  " + packId);        

		// Declared outside the try so finally can recycle the result whether the query succeeds or
		// throws.
		QugoQueryResult result = null;
		QugoDbManager manager = QugoDbManagerFactory
				.getDbManager(contextRef.get(), null);
		QugoAnimationPack animPack = null;
		try {

			QugoAnimationPack animPackDao = new QugoAnimationPack();
			animPackDao.set_animation_pack_id(packId);
			// Queries by pack id alone; zero or several matching rows leave animPack null, and a
			// database exception is only printed, which also gives null.
			result = manager.querySync(animPackDao,
					QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_ID);

			if (result != null) {

				List<QugoDAO> animDaoList = result.getDaoList();
				if (animDaoList != null && animDaoList.size() == 1)
					animPack = (QugoAnimationPack) animDaoList.get(0);

			}

		} catch (QugoDbException e) {

			e.printStackTrace();

		} finally {

			if (result != null)
				manager.recycle(result);
		}

		if (debug)
			Log.v(TAG, " getTimeForInstalledPack time =  " + animPack);

		return animPack;
	}

	/**
	 * Returns a zip file for an animation pack.
	 *
	 * @param avatarCategory
	 *            - Id of avatar category for which pack is being downloaded.
	 * @param packId
	 *            - Id of pack that is downloaded.
	 * 
	 * @return - File object.
	 */
	private File getAnimationPackZipFile(Context context, int avatarCategory,
			String packId) {

		AvatarCustomizer dataService = AvatarCustomizers.getService(context);
		// The category is turned into a decimal string, so 3 becomes "3"; the returned File is not
		// checked for existence here, and unzipPack finds out when it opens it.
		String absPacksFolderPath = dataService.buildPackPath
				("" + avatarCategory, packId);

		return new File(absPacksFolderPath);
	}

	/**
	 * Fetches id of animation pack config from DB.
	 *
	 * @param avatarCategory
	 *            - Avatar category.
	 * 
	 * @return - config_id value if found in DB, or Null if no single entry found in db
	 * against <code>avatarCategory</code>.
	 */
	private String getConfigIdFromDb(int avatarCategory) {

		if (debug)
			Log.v(TAG, " getConfigIdFromDB ava_cat =  " + avatarCategory);

		QugoQueryResult result = null;
		QugoDbManager manager = QugoDbManagerFactory
				.getDbManager(contextRef.get(), null);
		try {

			QugoAnimationPacksConfig packsConfigDao = new QugoAnimationPacksConfig();
			packsConfigDao.setAvatar_category(avatarCategory);
			result = manager
					.querySync(
							packsConfigDao,
							QugoAnimationPacksConfigContract.QUERY_TYPES.AVATAR_CATEGORY);

			if (result != null) {

				List<QugoDAO> packsConfigDaoList = result.getDaoList();
				// Only exactly one config row per category is accepted; none or several fall
				// through to the null return after finally recycles the result.
				if (packsConfigDaoList != null && packsConfigDaoList.size() == 1) {

					packsConfigDao = (QugoAnimationPacksConfig) packsConfigDaoList
							.get(0);
					if (packsConfigDao == null) {
						// Returning from inside the try still runs finally, so the result is
						// recycled on this path too.
						return null;
					}

					if (debug)
						Log.v(TAG,
								" getConfigIdFromDB packsConfig =  "
										+ packsConfigDao);

					return packsConfigDao.getConfig_id();
				}
			}

		} catch (QugoDbException e) {

			e.printStackTrace();

		} finally {

			if (result != null)
				manager.recycle(result);
		}

		return null;
	}

	/**
	 * Removes non-generic animations from an animations List. When a zip file
	 * for a pack is there on device, it contains non-generic animations for all
	 * supported avatars, this method is used to remove non-generic animations
	 * of other avatars except the one specified by avatar_string.
	 *
	 * @param animAvatarDaoList
	 *            - List of QugoAnimationAvatar objects.
	 * @param animDaoList
	 *            - List of QugoAnimation objects.
	 * @param avatarString
	 *            - String that is a mesh_id in most cases.
	 * @see CustomizedAvatar
	 */
	private void removeNonGenericAnimations(
			List<QugoAnimationAvatar> animAvatarDaoList,
			List<QugoAnimation> animDaoList, String avatarString) {

		// Collects the ids of animations that have an avatar row naming a different avatar; an id
		// can appear several times, which only costs repeated comparisons.
		List<String> animationIdList = new ArrayList<String>();

		for (QugoAnimationAvatar animAvatarDao : animAvatarDaoList) {

			// The caller only reaches this point with a non-null avatarString; each avatar row's
			// own id is the receiver of equals.
			if (!animAvatarDao.get_avatar_id().equals(avatarString)) {

				if (debug)
					Log.v(TAG,
							" removeNonGenericAnimationsForOtherAvatars animtion_id  = "
									+ animAvatarDao.get_animation_id());

				animationIdList.add(animAvatarDao.get_animation_id());
			}
		}

		// Iterator removal is needed because the list is edited while it is walked; removing
		// inside a for-each loop would throw ConcurrentModificationException.
		Iterator<QugoAnimation> iter = animDaoList.iterator();
		while (iter.hasNext()) {

			QugoAnimation anim = iter.next();

			if (debug)
				Log.v(TAG,
						" removeNonGenericAnimationsForOtherAvatars animation  = "
								+ anim);

			// An animation is dropped when any collected id matches its id, so animations without
			// avatar rows for other avatars stay in the list.
			if (shouldRemoveAnimation(anim, animationIdList)) {

				if (debug)
					Log.v(TAG,
							" removeNonGenericAnimationsForOtherAvatars removing anim "
									+ anim);

				iter.remove();
			}
		}
	}

	/**
	 * Unzips Animation pack zip file contents.
	 *
	 * @param avatarCategory
	 *            - Id of avatar category for which pack is being unzipped.
	 * @param packId
	 *            - Id of pack that is being unzipped.
	 * 
	 * @return - true, if unzipping went successfully, false otherwise.
	 */
	private boolean unzipPack(int avatarCategory, String packId) {

		// A null pack id is refused before any file lookup.
		if (packId == null)
			return false;

		File animationPackZip = getAnimationPackZipFile(contextRef.get(),
				avatarCategory, packId);

		if (debug)
			Log.v(TAG, " unZipPack animationPackZip name  = "
					+ animationPackZip.getName());

		FileInputStream inputStream;
		try {

			// A missing zip file yields false; the opened stream is handed to
			// FileZipUtility.unzip, which is the only place it is read.
			inputStream = new FileInputStream(animationPackZip);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return false;
		}

		// Contents go to the category's resources folder, not to the pack folder the zip came
		// from.
		String path = ResourcePaths
				.getResourcesDir("" + avatarCategory) + File.separator;

		if (debug)
			Log.v(TAG, " : unZipPack path = " + path);

		return FileZipUtility.unzip(inputStream, path);
	}

	private boolean insertAnimationAvatars(QugoDbManager manager,
			List<QugoAnimationAvatar> avaAnimDaoList) {

		if (debug)
			Log.v(TAG, " insertAnimationAvatarDaos animAvatarDaoList size = "
					+ avaAnimDaoList.size());

		// Copied into a List of the base type because insertSync takes QugoDAO elements, and a
		// List<QugoAnimationAvatar> is not a List<QugoDAO>.
		List<QugoDAO> avaAnimDaoArray = new ArrayList<QugoDAO>(
				avaAnimDaoList);

		QugoQueryResult insertResult = null;

		try {

			// Inserting animation_avatar rows...
			insertResult = manager.insertSync(avaAnimDaoArray);
			if (debug)
				Log.v(TAG, " insertAnimationAvatarDaos result = "
						+ insertResult);

			// Success here means at least one row was written; a null result, zero rows or an
			// exception gives false.
			if (insertResult != null && insertResult.getRowsAffected() > 0) {

				return true;
			}

		} catch (QugoDbException e) {

			e.printStackTrace();

		} finally {

			if (insertResult != null)
				manager.recycle(insertResult);
		}

		return false;
	}

	private boolean shouldRemoveAnimation(QugoAnimation anim,
			List<String> animationIdList) {

		// Linear scan, so from removeNonGenericAnimations the cost grows with the number of
		// collected ids times the number of animations.
		for (String id : animationIdList) {

			if (debug)
				Log.v(TAG, " shouldRemoveAnimation id  = " + id
						+ " anim.get_animation_id() = "
						+ anim.get_animation_id());

			// The id is the receiver of equals, so a null animation id gives false rather than an
			// exception.
			if (id.equals(anim.get_animation_id()))
				return true;
		}

		return false;
	}

	private boolean insertAnimationPackIntoDb(QugoAnimationPack animationPackDao) {
		// Wrapped in a one-element list because this insertSync call takes a list of DAOs.
		List<QugoDAO> animPackDaoList = new ArrayList<QugoDAO>();
		animPackDaoList.add(animationPackDao);

		if (debug)
			Log.v(TAG, " insertAnimationPackIntoDb packDaoList size  = "
					+ animPackDaoList.size());

		QugoQueryResult result = null;
		QugoDbManager manager = QugoDbManagerFactory
				.getDbManager(contextRef.get(), null);
		try {

			result = manager.insertSync(animPackDaoList);
			// Any non-null result counts as success, unlike insertAnimationAvatars, which also
			// requires affected rows.
			if (result != null)
				return true;
		} catch (QugoDbException e) {

			e.printStackTrace();

		} finally {

			if (result != null)
				manager.recycle(result);
		}

		return false;
	}

	private boolean insertAnimationDataIntoDb(
			QugoAnimationPack animationPackDao, String avatarString) {

		AvatarCustomizer dataService = AvatarCustomizers.getService(contextRef.get());
		List<AnimationConfig> animList = null;

		try {

			// Configs are read for the pack id with the literal category string "0", not the
			// caller's category; a failure shows the SD card error toast and returns false, so
			// performQuery reports 0.
			animList = dataService.loadAnimationConfigs
					("0", animationPackDao.get_animation_pack_id());

		} catch (AvatarCustomizeException e) {
			if(toast!=null){
				toast.cancel();
			}
			toast =	 Toast.makeText(contextRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
			toast.show();

			if (debug)
				e.printStackTrace();

			return false;
		}

		// a list containing all animations for a pack.
		List<QugoAnimation> animDaoList = new ArrayList<QugoAnimation>();

		// a list containing animations which are non-generic.
		List<QugoAnimationAvatar> avaAnimDaoList = new ArrayList<QugoAnimationAvatar>();

		// Each config becomes one animation row in the SEND usage state; non-generic ones also
		// produce one avatar row per supported avatar, built from the animation name.
		for (AnimationConfig anim : animList) {

			if (debug)
				Log.v(TAG, " insertAnimationDataIntoDb animation  = "
						+ anim.getAnim() + " for pack id = " + anim.getPackId());

			QugoAnimation animDao = ConvertorUtils
					.toAnimation(
							anim,
							QugoAnimationContract.ANIMANTION_USAGE_STATES.SEND
									.ordinal());

			if (debug)
				Log.v(TAG, " insertAnimationDataIntoDb animationDao  = "
						+ animDao);

			animDaoList.add(animDao);

			if (anim.getMapping_3d_type() == QugoAnimationContract.ANIMANTION_3D_MAPPING_TYPES.NON_GENERIC
					.ordinal()) {

				// non-generic animations get one entry per supported avatar.
				List<QugoAnimationAvatar> animAvatarDaoList = ConvertorUtils
						.toAnimationAvatars
								(anim.getAvatarsSupported()
										, anim.getAnim()
								);
				avaAnimDaoList.addAll(animAvatarDaoList);
			}
		}

		// An empty pack writes nothing and leaves animations unset.
		if (animDaoList.size() == 0) {
			return false;
		}

		QugoDbManager manager = QugoDbManagerFactory
				.getDbManager(contextRef.get(), null);

		// Animation rows go in before avatar rows; if the bulk insert-or-update fails, no avatar
		// rows are written.
		if (!insertAnimations(manager, animDaoList)) {
			return false;
		}

		if (avaAnimDaoList.size() > 0) {

			if (debug)
				Log.v(TAG,
						" insertAnimationDataIntoDb avaAnimDaoList size  = "
								+ avaAnimDaoList.size() + " avatar_id = "
								+ avatarString);

			boolean retValue = insertAnimationAvatars(manager, avaAnimDaoList);

			if (debug)
				Log.v(TAG,
						" insertAnimationDataIntoDb avaAnimDaoList retValue  = "
								+ retValue);

			if (debug)
				Log.v(TAG, " insertAnimationDataIntoDb animDaoList size   = "
						+ animDaoList.size());

			// Filtering only changes the in-memory list handed to the callback, because every row,
			// including other avatars' non-generic animations, is already written; with no avatar
			// mesh every animation is kept.
			if (avatarString != null) {

				removeNonGenericAnimations(avaAnimDaoList, animDaoList,
						avatarString);
			}

			
			if (debug)
				Log.v(TAG,
						" insertAnimationDataIntoDb after animDaoList size   = "
								+ animDaoList.size());

			// The result follows the avatar insert, so animations can be stored and the list set
			// while this method still returns false.
			animations = new ArrayList<QugoAnimation>(animDaoList);
			return retValue;
		}
		// With no non-generic animations the full list is kept and success is reported.
		animations = new ArrayList<QugoAnimation>(animDaoList);
		return true;
	}

	private boolean unzipBytes(byte[] bytes, int avatarCategory, String packId) {
		if (packId == null)
			return false;

		// Unlike unzipPack, this extracts from memory into the pack's sub-pack folder, and a null
		// pack id returns false before any work.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

		String path = ResourcePaths
				.getSubPackDir("" + avatarCategory, packId) + File.separator;

		if (debug)
			Log.v(TAG, " : unzipBytes path = " + path);

		return FileZipUtility.unzip(inputStream, path);
	}
	
	/**
	 * Installs the downloaded animation pack (.zip) and stores its data in DB.
	 * 
	 * @return - 1 on success, 0 otherwise.
	 */
	@Override
	protected Object performQuery(int token, int avatarCategory, String packId) {
		int returnValue = 0;
		if (debug)
			Log.v(TAG,
					" performAnimationPackInstallationOnSeperateThread ava_cat  = "
							+ avatarCategory + " pack = " + packId);
		
		// Rejects requests for any pack other than the one this handler was built for.
		if(!packId.equals(this.packId)){
			return returnValue;
		}
		AvatarCustomizer dataService = AvatarCustomizers.getService(contextRef.get());
		try {
			// An exception from validation ends installation with 0 before anything is unzipped;
			// the hash of avatarId is passed as a decimal string.
			dataService.isAvatarValid(avatarCategory, ""+avatarId.hashCode(), this.packId);
		} catch (AvatarCustomizeException e1) {
			e1.printStackTrace();
			return returnValue;
		}	
		// If unzipping fails, every later step is skipped and 0 is returned.
		if (unzipPack(avatarCategory, packId)) {
			if (debug)
				Log.v(TAG,
						" performAnimationPackInstallationOnSeperateThread unZip successful ");

			// AnimationPack object fetched after unzipping pack.
			AnimationPack pack = null;
			try {
				// A load failure is swallowed and leaves pack null, which returns 0 just below.
				pack = dataService.loadAnimationPack("" + avatarCategory, packId);
			} catch (AvatarCustomizeException e) {
				// pack stays null and is handled below
			}

			QugoAnimationPack animPackDao;

			if (debug)
				Log.v(TAG,
						" performAnimationPackInstallationOnSeperateThread pack  = "
								+ pack);

			if (pack == null) {
				return returnValue;
			}
			
			try {
				// A thumbnail save failure does not stop installation.
				dataService.saveAvatarData(avatarCategory, packId,
						pack.getThumbnail_bytes(),false);
			} catch (AvatarCustomizeException e) {
				if(debug){
					e.printStackTrace();
				}
			}
			QugoAnimationPack installedAnimPackDao = getInstalledPack(this.packId);

			// Keeps the recorded installation time for packs whose stored state is INSTALLED or
			// later by ordinal; packs in an earlier state take the current time instead.
			long installationTime = installedAnimPackDao
					.getPack_installation_time();

			// packs that are not installed yet get the current time
			if (installedAnimPackDao.get_animation_pack_state() < QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED
					.ordinal()) {

				installationTime = System.currentTimeMillis();
			}

			// A config id from the constructor wins; otherwise the database lookup is used, and if
			// it finds none installation ends with 0 before any pack row is written.
			if (configId == null) {
				configId = getConfigIdFromDb(avatarCategory);

				if (debug)
					Log.v(TAG,
							" performAnimationPackInstallationOnSeperateThread configId  = "
									+ configId);

				if (configId == null)
					return returnValue;
			}
			animPackDao = ConvertorUtils
					.toAnimationPack(
							pack,
							configId,
							QugoAnimationPackContract.ANIMANTION_PACK_STATES.INSTALLED
									.ordinal(), pack.getIsdefault(),
							installationTime);
			animPackDao.set_animation_pack_size(packSize);
			// Deletes all rows for this pack id before the insert below writes the rebuilt one; a
			// delete exception is only printed and installation continues.
			deleteOldPackResources(avatarCategory, packId);

			if (debug)
				Log.v(TAG,
						" performAnimationPackInstallationOnSeperateThread animPackDao  = "
								+ animPackDao);

			if (debug)
				Log.v(TAG,
						" performAnimationPackInstallationOnSeperateThread avatarString  = "
								+ avatarId);
			CustomizedAvatar avatar = null;
			try {
				// A failure leaves avatar null, so the animation data is written without avatar
				// filtering.
				avatar = dataService.loadCustomizedAvatar(avatarCategory,
						avatarId);
			} catch (AvatarCustomizeException e) {
				e.printStackTrace();
			}
			if (debug)
				Log.v(TAG,
						" performAnimationPackInstallationOnSeperateThread avatar  = "
								+ avatar);
			// Shadows the avatarId field: from here avatarId is the customized avatar's mesh, or
			// null, and insertAnimationDataIntoDb compares it against the avatar rows.
			String avatarId = null;
			if (avatar != null) {
				avatarId = avatar.getMesh();
			}
			// If the pack row insert fails, returnValue stays 0 and the animation data is skipped.
			if (insertAnimationPackIntoDb(animPackDao)) {
				returnValue = insertAnimationDataIntoDb(animPackDao, avatarId) ? 1 : 0;
				if (returnValue == 1) {
					try {
						// An exception here shows the SD card toast and turns a successful install
						// into 0, although the rows are already written.
						dataService.isAnimationUnlocked(avatarCategory, packId);
					} catch (AvatarCustomizeException e) {						
						if(toast!=null){
							toast.cancel();
						}
						toast =	 Toast.makeText(contextRef.get(), R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
						toast.show();
						
						if (debug)
							e.printStackTrace();

						return 0;
					}
				}
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Shared by performInsert and performUpdate; it returns 1 only when the bytes unzip, the
	 * config loads and converts, and the insert does not throw.
	 */
	protected Object performAnimationSave(int token, int avatarCategory,
			String packId, String animationId, byte[] animationBytes,
			String sender, int convId) {

		int returnValue = 0;

		// The bytes are unzipped into the pack's sub-pack folder; if unzipping fails, 0 is
		// returned.
		if (unzipBytes(animationBytes, avatarCategory, packId)) {

			AvatarCustomizer dataService = AvatarCustomizers
					.getService(contextRef.get());
			
			AnimationConfig animation = null;
			try {
				animation = dataService.loadAnimationConfig
						("" + avatarCategory,
								packId, animationId);
			} catch (AvatarCustomizeException e) {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(contextRef.get(),
						R.string.error_sd_card_not_mounted, Toast.LENGTH_SHORT);
				toast.show();

				if (debug)
					e.printStackTrace();

				return 0;
			}

			if (animation == null) {
				return returnValue;
			}

			// Received animations use the RECEIVE usage state, which separates them from pack
			// animations stored as SEND.
			QugoAnimation animationDao = ConvertorUtils
					.toAnimation(
							animation,
							QugoAnimationContract.ANIMANTION_USAGE_STATES.RECEIVE
									.ordinal());

			if (debug)
				Log.v(TAG, " : animationDao = " + animationDao);

			if (animationDao == null) {
				return returnValue;
			} else {

				// Ties the stored animation to the sender and conversation it arrived in.
				animationDao.setContact_topic(sender);
				animationDao.setConv_id(convId);

				QugoQueryResult result = null;
				QugoDbManager manager = QugoDbManagerFactory
						.getDbManager(contextRef.get(), null);
				try {

					// A null result still counts as success; only a QugoDbException returns 0.
					result = manager.insertSync(animationDao);
					if (debug) {

						if (result != null)
							Log.v(TAG, " : result id = "
									+ result.getId());
					}

				} catch (QugoDbException e) {

					if (debug)
						e.printStackTrace();

					return returnValue;

				} finally {

					if (result != null)
						manager.recycle(result);
				}

				return 1;
			}
		}

		return returnValue;
	}
	/**
	 * Deletes every pack row matching packId through deleteSync; exceptions are printed and
	 * ignored, so callers cannot tell whether any rows were removed.
	 */
	private void deleteOldPackResources(int avatarCategory, String packId) {

		if(debug){
			Log.v(TAG, " performAnimationPackInstallationOnSeperateThread deleted old resources for pack  ");
		}
    	
    	QugoQueryResult deleteEncodeResult = null;
		QugoDbManager manager = QugoDbManagerFactory
				.getDbManager(contextRef.get(), null);
		try {

			QugoAnimationPack deleteAnimPack = new QugoAnimationPack();
			deleteAnimPack.set_animation_pack_id(packId);
			deleteEncodeResult = manager.deleteSync(
					deleteAnimPack,
					QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_ID);
			if(debug){
				Log.v(TAG, " performAnimationPackInstallationOnSeperateThread deleted data =  "+deleteEncodeResult.getRowsAffected());
			}
	
		} catch (QugoDbException e1) {
			e1.printStackTrace();
		} finally {
			if (deleteEncodeResult != null) {
				manager.recycle(deleteEncodeResult);
			}
		}
    }

	private boolean insertAnimations(QugoDbManager manager,
			List<QugoAnimation> animDaoList) {

		if (debug)
			Log.v(TAG, " insertAnimationDaos animDaoList size = "
					+ animDaoList.size());

		List<QugoDAO> animDaoArray = new ArrayList<QugoDAO>(animDaoList);

		QugoQueryResult result = null;
		try {

			// Writes through the bulk insert-or-update query type; any non-null result is taken as
			// success.
			result = manager.insertUpdateSync(animDaoArray,
					QugoAnimationContract.QUERY_TYPES.ANIM_BULK_INSERT_UPDATE);
			if (result != null)
				return true;
		} catch (QugoDbException e) {

			e.printStackTrace();

		} finally {

			if (result != null)
				manager.recycle(result);
		}

		return false;
	}
	
	/**
	 * Splits the received bytes into the animation and the voice file, saves
	 * the animation and then stores the voice file.
	 * 
	 * @return - 1 on success, 0 otherwise.
	 */
	@Override
	protected Object performUpdate(int token, int avatarCategory,
			String packId, String animationId, byte[] animationBytes,
			String sender, int convId, String voiceFileName,
			long animationLength, long voiceFileLength) {

		if (debug)
			Log.d(TAG,
					" performAnimationVoiceOnSeperateThread animFileLength =  "
							+ animationLength + " voiceFileLength = "
							+ voiceFileLength);

		// The payload is the animation bytes followed by the voice bytes. Both lengths must be
		// non-negative and fit in that order: with 100 bytes, animationLength 60 and
		// voiceFileLength 40 pass, while voiceFileLength 50 fails because 50 > 100 - 60. Because
		// the second check is written as a subtraction, it cannot overflow.
		if (animationBytes == null || animationLength < 0
				|| voiceFileLength < 0
				|| animationLength > animationBytes.length
				|| voiceFileLength > animationBytes.length - animationLength) {
			if (debug)
				Log.d(TAG,
						" performAnimationVoiceOnSeperateThread file lengths do not match received bytes ");
			return 0;
		}

		// The casts keep the value because both lengths were just bounded by the length of an
		// int-indexed array.
		int animLength = (int) animationLength;
		byte[] animationFileBytes = new byte[animLength];
		System.arraycopy(animationBytes, 0, animationFileBytes, 0, animLength);

		int voiceLength = (int) voiceFileLength;
		byte[] voiceFileBytes = new byte[voiceLength];
		// The voice bytes start right after the animation bytes; any bytes beyond both lengths are
		// ignored, which the debug check below only logs.
		System.arraycopy(animationBytes, animLength, voiceFileBytes, 0,
				voiceLength);

		if (debug) {
			if ((voiceFileBytes.length + animationFileBytes.length) != animationBytes.length) {

				Log.d(TAG,
						" performAnimationVoiceOnSeperateThread file extraction not correct sizes different ");
			}

			else {

				Log.d(TAG,
						" performAnimationVoiceOnSeperateThread animFile Size =  "
								+ animationFileBytes.length
								+ " voiceBytes size = " + voiceFileBytes.length);
			}
		}

		// The voice file is written only after the animation is stored; the storeBytes boolean is
		// logged, but 1 is returned whenever storeBytes does not throw.
		int retValue = (Integer) performAnimationSave(token, avatarCategory,
				packId, animationId, animationFileBytes, sender, convId);
		if (debug)
			Log.d(TAG,
					" performAnimationVoiceOnSeperateThread anim file processing done result = "
							+ retValue);

		if (retValue == 1) {
			// Retrieving data service.
			AvatarCustomizer dataService = AvatarCustomizers
					.getService(contextRef.get());
			// saving the voice bytes to a file
			try {
				boolean saveVoiceFile = dataService.storeBytes(
						contextRef.get(), voiceFileName, voiceFileBytes);
				if (debug)
					Log.d(TAG,
							" performAnimationVoiceOnSeperateThread saving voice file = "
									+ saveVoiceFile);

				return 1;
			} catch (AvatarCustomizeException e) {

				return 0;
			}
		}
		return 0;
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Object result) {
		// Maps 1 to onStarted and anything else to onFinished; the cast relies on every perform
		// method here returning an Integer.
		int retValue = (Integer) result;
		if (retValue == 1) {
			callback.onStarted();
		} else {
			callback.onFinished();
		}
	}

	@Override
	protected Object performInsert(int token, int avatarCategory,
			String packId, String animationId, byte[] animationBytes,
			String sender, int convId) {
		// The insert path is the animation save alone, without voice bytes.
		return performAnimationSave(token, avatarCategory, packId, animationId,
				animationBytes, sender, convId);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Object result) {
		
		// Reports the animation list only when installation returned 1 and animations was set; any
		// failure, or a success without a list, gives onFinished.
		int returnVal = (Integer) result;

		if (debug)
			Log.v(TAG,
					" onPackInstallationExecutionComplete returnVal  = "
							+ returnVal);

		if (returnVal == 1) {
			if (animations != null) {
				callback.onAnimationsLoaded(packId, animations);
			}else{
				callback.onFinished();
			}
		} else {
			callback.onFinished();
		}
		
	}

	@Override
	protected void onUpdateComplete(int token, Object cookie, Object result) {
		int retValue = (Integer) result;

		if (debug)
			Log.v(TAG, " onAnimationVoiceExecutionComplete returnVal  = "
					+ retValue);

		// Uses the same mapping as onInsertComplete: 1 gives onStarted, anything else gives
		// onFinished.
		if (retValue == 1) {

			callback.onStarted();

		} else
			callback.onFinished();
	}
}
