/*
 * Callers use the post methods; each wraps its arguments in an AsyncRequest owned by this object
 * and sends it to the worker handler from createHandler, which runs on the shared looper thread.
 * Replies come back through handleMessage, which dispatches by event code to the on...Complete
 * methods and from there to AnimationCallback. The perform methods hold the database and resource
 * work; performAnimationTypeQuery and performAnimationMissing share the cached animation field,
 * and the pack and animation removals share one toast. Any request that touches the database,
 * resources or callback needs the four-argument constructor, since the no-argument one leaves them
 * null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;
import com.welvatix.qugo.db.QugoDbManager;
import com.welvatix.qugo.db.QugoDbManagerFactory;
import com.welvatix.qugo.db.QugoQueryResult;
import com.welvatix.qugo.db.contract.QugoAnimationContract;
import com.welvatix.qugo.db.contract.QugoAnimationPackContract;
import com.welvatix.qugo.db.contract.QugoContactContract;
import com.welvatix.qugo.db.dao.QugoAnimation;
import com.welvatix.qugo.db.dao.QugoAnimationPack;
import com.welvatix.qugo.db.dao.QugoContact;
import com.welvatix.qugo.db.dao.QugoDAO;
import com.welvatix.qugo.db.exception.QugoDbException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs database and resource work for one conversation on a shared background looper and reports
 * results to AnimationCallback. Each post method puts an event code in arg1 (1 avatar missing, 2
 * animation missing, 3 pack type, 4 db update) and the caller's token in what.
 */
public class AnimationResourceHandler extends Handler {

	final static boolean DEBUG = FeatureFlags.isToggleH() ;
	/**
	 * One looper for all instances. It is created lazily under the class lock, so every instance's
	 * requests share one worker thread and run one at a time.
	 */
	private static Looper looper = null;
	/**
	 * Used for assets and toasts; null after the no-argument constructor.
	 */
	private Context context = null;
	private QugoDbManager dbManager = null;
	/**
	 * Worker-side handler on the shared looper; every post method sends here, never to this
	 * object.
	 */
	private Handler handler = null;

	/**
	 * Source of the isAvatarValid, isAnimationFor and isReady checks; null after the no-argument
	 * constructor.
	 */
	private AvatarCustomizer resourceManager = null;
	/**
	 * Receives onAnimationLoaded, onPackStatus and onAnimationUpdated; db updates never reach it.
	 */
	private AnimationCallback callback = null;
	/**
	 * Last toast shown by a removal check; it is cancelled before the next one so they replace
	 * rather than stack.
	 */
	private Toast toast = null;
	/**
	 * Conversation checked by removeAnimationPack and deleteAnimationWithPack, even when a perform
	 * method was given another id.
	 */
	private int conversationId = Integer.parseInt("0") ;
	/**
	 * Topic passed to isAvatarValid when a pack is removed.
	 */
	private String topic = null;
	/**
	 * Kept between requests. performAnimationTypeQuery overwrites it, and performAnimationMissing
	 * only queries when it is still null, so a later missing-animation request reuses the earlier
	 * row.
	 */
	QugoAnimation animation = null;

	/**
	 * Sets up only the worker looper and handler; context, database, resource manager and callback
	 * stay null.
	 */
	public AnimationResourceHandler() {
		// The no-argument Handler constructor binds this object to the calling thread's looper, so
		// construction on a thread without one throws, and handleMessage runs on that thread.
		super();
		initHandlerThread();
	}

	public AnimationResourceHandler( Context ctx , AnimationCallback callback, int conversationId , String topicId ) {
		super();
		initHandlerThread();
		context = ctx;
		// Fetched once here; every later query and check of this instance uses these objects.
		dbManager = QugoDbManagerFactory.getDbManager(context, null);
		resourceManager = AvatarCustomizers.getService(ctx) ;
		this.callback = callback;
		this.conversationId = conversationId ;
		topic = topicId ;
	}

	/**
	 * Returns the joined animation row for the conversation. Returns null when the query throws or
	 * yields zero or more than one row.
	 */
	private QugoAnimation getAnimationDetails( int conversationId  ) {
		if ( DEBUG )Log.v("AsyncHandler"," getAnimationDetails conversation_id = "  + conversationId) ;
		QugoQueryResult queryResult = null;
		QugoAnimation animation = null;
		try {
			QugoAnimation queryAnimation = new QugoAnimation();
			// Only the conversation id is set, so it is the sole filter of the join.
			queryAnimation.setConversation_id(conversationId);
			queryResult =  dbManager.joinQuerySync(
					queryAnimation,
					QugoAnimationContract.JOIN_TYPES.ANIMATION_ID_CONVERSATION_PACK);
			if ( queryResult  != null ) {
				// Example: two matching rows give null, the same as none.
				if ( queryResult.getDaoList() != null && queryResult.getDaoList().size() == 1 ) {
					animation = (QugoAnimation) queryResult.getDaoList().get(0);
				}
			}
		} catch (QugoDbException exception) {
			exception.printStackTrace();
			animation = null ;
		} finally {
			// The result goes back to the manager whether the query succeeded or threw.
			if ( queryResult != null ) {
				dbManager.recycle(queryResult);
			}
		}
		return animation ;
	}

	/**
	 * Deletes rows by animation id. True means deleteSync returned without an exception, not that
	 * any row was removed.
	 */
	private boolean deleteIndividualAnimation( String animationId ) {
		if ( DEBUG )Log.v("AsyncHandler"," deleteIndividualAnimation animation_id = "  + animationId) ;
		QugoQueryResult queryResult = null;
		boolean defaultPackAnimationsDeleted = false;
		try {
			QugoAnimation animationIdEntry = new QugoAnimation();
			// The animation id alone keys the delete for QUERY_TYPES.ANIMATION_ID.
			animationIdEntry.set_animation_id(animationId);
			queryResult = dbManager.deleteSync(animationIdEntry,  QugoAnimationContract.QUERY_TYPES.ANIMATION_ID  );
			if ( DEBUG )Log.v("AsyncHandler"," deleteIndividualAnimation deleted data =  "  + queryResult.getRowsAffected()) ;
			defaultPackAnimationsDeleted = true;
		} catch (QugoDbException exception) {
			exception.printStackTrace();
			defaultPackAnimationsDeleted = false;
		} finally {
			if ( queryResult != null ) {
				dbManager.recycle(queryResult);
			}
		}
		return defaultPackAnimationsDeleted ;
	}

	/**
	 * Same contract, keyed by pack id; conversationId plays no part in the delete.
	 */
	private boolean deletePackEntries( int conversationId , String packId ) {
		if ( DEBUG )Log.v("AsyncHandler"," deletedDbEntries deleted old resources for pack = "  + packId) ;
		QugoQueryResult queryResult = null;
		boolean defaultPackAnimationsDeleted = false;
		try {
			QugoAnimationPack packDeleteEntry = new QugoAnimationPack();
			// Only the pack id is set, so it is the sole key of the delete.
			packDeleteEntry.set_animation_pack_id(packId);
			queryResult = dbManager.deleteSync(packDeleteEntry,  QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_ID  );
			if ( DEBUG )Log.v("AsyncHandler"," performAnimationPackInstallationOnSeperateThread deleted data =  "  + queryResult.getRowsAffected()) ;
			defaultPackAnimationsDeleted = true;
		} catch (QugoDbException exception) {
			exception.printStackTrace();
			defaultPackAnimationsDeleted = false;
		} finally {
			if ( queryResult != null ) {
				dbManager.recycle(queryResult);
			}
		}
		return defaultPackAnimationsDeleted ;
	}

	/**
	 * Pack rows are deleted only if isAvatarValid does not throw. On AvatarCustomizeException a
	 * short toast replaces any toast still showing, and false is returned.
	 */
	private boolean removeAnimationPack( String packId ) {
		boolean animationPackRemoved = false ;
		try {
			// The return value is not used; only a thrown exception stops the delete.
			resourceManager.isAvatarValid(conversationId, topic, packId);
			animationPackRemoved = deletePackEntries(conversationId, packId ) ;
		} catch (AvatarCustomizeException exception) {
			if ( toast != null ) {
				toast.cancel();
			}
			toast = Toast.makeText(context, R.string.error_sd_card_not_mounted,
					Toast.LENGTH_SHORT);
			toast.show();
			if ( DEBUG )exception.printStackTrace();
		}
		return animationPackRemoved ;
	}

	/**
	 * Each DAO passes through copy() before the result is recycled in finally. Returns null rather
	 * than an empty list when nothing matches or the query throws.
	 */
	private List<QugoAnimationPack> queryNonDefaultPacks() {
		QugoQueryResult queryResult = null;
		List<QugoAnimationPack> animationPacks = null ;
		try {
			QugoAnimationPack packDeleteEntry = new QugoAnimationPack();
			// The value 0 filters for packs whose default flag is 0.
			packDeleteEntry.set_is_animation_pack_default(0);
			queryResult = dbManager.querySync(packDeleteEntry,  QugoAnimationPackContract.QUERY_TYPES.ANIMATION_PACK_IS_DEFAULT_QUERY  );
			if ( DEBUG )Log.v("AsyncHandler"," queryAllNonDefaultPacks deleted =  "  + queryResult.getRowsAffected()) ;
			if ( queryResult != null &&
					queryResult.getDaoList() != null && queryResult.getDaoList().size() > 0 ) {
				animationPacks = new ArrayList<QugoAnimationPack>();
				for ( QugoDAO dao : queryResult.getDaoList() ) {
					QugoAnimationPack anim = ((QugoAnimationPack)dao).copy() ;
					animationPacks.add(anim);
				}
			}
		} catch (QugoDbException exception) {
			exception.printStackTrace();
			animationPacks = null ;
		} finally {
			if ( queryResult != null ) {
				dbManager.recycle(queryResult);
			}
		}
		return animationPacks ;
	}

	/**
	 * A failed removal is ignored and the loop goes on with the next pack.
	 */
	private void removeAllNonDefaultPacks(  ) {
		List<QugoAnimationPack> animationPacks = queryNonDefaultPacks() ;
		// Both null and empty mean nothing to remove.
		if ( animationPacks != null && animationPacks.size() > 0 ) {
			for ( QugoAnimationPack animPack : animationPacks ) {
				if ( DEBUG ) Log.v("AsyncHandler"," removeAllNonDefaultPacks animPack to be removed = "  + animPack.get_animation_pack_id()) ;
				removeAnimationPack(animPack.get_animation_pack_id());
			}
		}
	}

	/**
	 * The class lock makes the null check and thread start one step, so concurrent constructors
	 * start at most one HandlerThread. The handler is still built per instance.
	 */
	private void initHandlerThread() {
		synchronized (AnimationResourceHandler.class) {
			if (looper == null) {
				HandlerThread thread = new HandlerThread("AsyncHandler");
				thread.start();
				// HandlerThread.getLooper waits until the new thread has prepared its looper, so
				// the value is not null here.
				looper = thread.getLooper();
			}
		}
		// Runs outside the lock, since each instance gets its own handler on the one looper.
		// Nothing in this class quits the looper, so the thread stays up once started.
		handler = createHandler(looper);
	}

	/**
	 * Creates the handler that processes posted requests on the shared
	 * worker looper.
	 * @param looper the worker thread's looper
	 */
	protected Handler createHandler(Looper looper) {
		// Called from the constructor, before a subclass's field initializers run, so an override
		// must not rely on its own fields.
		return new AnimationWorkerHandler(this, looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be the AsyncRequest a post method built; any other object throws
		// ClassCastException.
		AsyncRequest request = (AsyncRequest) msg.obj;
		if (DEBUG) {
			Log.d("AsyncHandler", "AsyncQueryHandler.handleMessage: msg.what="
					+ msg.what + ", msg.arg1=" + msg.arg1);
		}

		// The token is passed on as the first argument of each on...Complete method.
		int token = msg.what;
		// arg1 holds the event code set by the post method.
		int event = msg.arg1;

		// Codes match the arg1 values set by the post methods; any other code is dropped with no
		// callback.
		switch (event) {

		case 1: // avatar missing
			onAvatarMissingComplete(token, request.objectArg, request.result);
			break;
		case 2: // animation missing
			onAnimationMissingComplete(token, request.objectArg, request.result);
			break;
		case 3: // pack type
			onAnimationTypeComplete(token, request.objectArg,
					request.result);
			break;
		case 4: // db update
			onDbUpdateComplete(token, request.objectArg, request.result);
			break;
		default:
			break;
		}
	}

	/**
	 * success reflects setUpResources only; animationId and removePack keep their defaults of null
	 * and false.
	 */
	protected Object performAvatarMissing(int event, int conversationId) {
		if ( DEBUG )Log.v("AsyncHandler"," performAvatarMissingOnSeperateThread conversation_id = "  + conversationId) ;
		AnimationResult result = new AnimationResult() ;
		// Example: conversation 7 with a successful setUpResources gives conversationId 7, success
		// true and animationId null.
		result.conversationId = conversationId ;
		result.success  = setUpResources() ;
		return result ;
	}

	/**
	 * Stamps the current time as the conversation's last update for the contact with this topic.
	 * Returns Integer 1 if updateSync did not throw and 0 otherwise; onDbUpdateComplete unboxes
	 * it.
	 */
	protected Object performDbUpdate( int event, String topicId) {
		if ( DEBUG )Log.v("AsyncHandler"," performDbUpdateOnSeperateThread  topic = "  + topicId ) ;
		// Starts at 0 so any path that skips the assignment below reports failure.
		int value = 0;
		QugoQueryResult queryResult = null;
		try {
			QugoContact contact = new QugoContact();
			// The topic is the match key and the current time the new value.
			contact.setContact_pub_topic(topicId);
			contact.setContact_Conversation_LastUpdatedTime(System.currentTimeMillis());
			queryResult = dbManager.updateSync(contact, QugoContactContract.UPDATE_TYPES.CONTACT_CONVERSATION_TIME_MODIFICATION_UPDATE, 
					QugoContactContract.QUERY_TYPES.CONTACT_PUB_TOPIC );
			// Set only after updateSync returns, so a thrown exception leaves 0.
			value = 1;
		} catch (QugoDbException exception) {
			exception.printStackTrace();
			value = 0;
		} finally {
			if ( queryResult != null ) {
				dbManager.recycle(queryResult);
			}
		}
		return value ;
	}

	/**
	 * Stores the row in the animation field for reuse. animationId in the result is never set
	 * here, so onAnimationTypeComplete passes null.
	 */
	protected Object performAnimationTypeQuery( int event, int conversationId ) {
		if ( DEBUG )Log.v("AsyncHandler"," performAnimationTypeQueryOnSeperateThread conversation_id = "  + conversationId) ;
		AnimationResult result = new AnimationResult() ;
		result.conversationId = conversationId ;
		// Overwrites the cached row even with null, so a failed query also clears it for
		// performAnimationMissing.
		animation = getAnimationDetails(conversationId);
		// Without a row packDefault keeps its initial value, which onAnimationTypeComplete reports
		// as not default.
		if ( animation != null )result.packDefault = animation.getIs_pack_default() ;
		if ( DEBUG )Log.v("AsyncHandler"," performAnimationTypeQueryOnSeperateThread animation = "  + animation) ;
		return result ;
	}

	/**
	 * The cookie comes back unchanged as the second argument of onAvatarMissingComplete.
	 */
	public final void postAvatarMissing( int token, Object cookie, int conversationId  ) {
		// obtainMessage puts the token in what and takes a Message from the pool.
		Message message = handler.obtainMessage(token);
		message.arg1  = 1; // avatar missing

		AsyncRequest request = new AsyncRequest();
		// handleMessage on this handler reads objectArg and result back out of this same request
		// object.
		request.owner = this;
		request.objectArg = cookie;
		// The conversation id travels in intArg.
		request.intArg = conversationId ;
		message.obj = request;

		handler.sendMessage(message);

	}

	/**
	 * event holds the caller's token. Success reports the loaded animation; failure reports pack
	 * status with the same ids.
	 */
	protected void onAvatarMissingComplete( int event, Object cookie,  Object result ) {
		// Expects the AnimationResult built for this event; any other type throws
		// ClassCastException.
		AnimationResult animRes = (AnimationResult)result ;
		if ( animRes.success ) {
			callback.onAnimationLoaded( this ,  animRes.conversationId, animRes.animationId , animRes.removePack) ;
		} else {
			callback.onPackStatus(animRes.conversationId,animRes.animationId);
		}
	}

	public final void postAnimationMissing( int token, Object cookie, int conversationId  ) {
		// Same shape as postAvatarMissing; only arg1 differs.
		Message message = handler.obtainMessage(token);
		message.arg1  = 2; // animation missing

		AsyncRequest request = new AsyncRequest();
		request.owner = this;
		request.objectArg = cookie;
		request.intArg = conversationId ;
		message.obj = request;

		handler.sendMessage(message);

	}

	/**
	 * Unlike the avatar path, both callbacks receive a null animation id.
	 */
	protected void onAnimationMissingComplete( int event, Object cookie,  Object result ) {
		// Expects an AnimationResult; success decides which callback runs.
		AnimationResult animRes = (AnimationResult)result ;
		if ( animRes.success ) {
			// removePack is true here only when a non-default pack was removed whole.
			callback.onAnimationLoaded( this ,  animRes.conversationId, null , animRes.removePack ) ;
		} else {
			callback.onPackStatus(animRes.conversationId,null);
		}
	}

	/**
	 * Branch order matters. A received animation is deleted on its own before the default-pack
	 * check. A default pack reinstalls resources.zip. Any other pack is removed whole with
	 * removePack set. With no row, success stays false and the caller gets onPackStatus.
	 */
	protected Object performAnimationMissing(int event, int conversationId  ) {
		if ( DEBUG )Log.v("AsyncHandler"," performAnimationMissingOnSeperateThread conversation_id = "  + conversationId) ;
		if ( animation == null ) {
			// Queries only when no earlier request cached a row, e.g. after
			// performAnimationTypeQuery ran on this instance.
			animation = getAnimationDetails(conversationId);
		}
		if ( DEBUG )Log.v("AsyncHandler"," performAnimationMissingOnSeperateThread animation = "  + animation);
		AnimationResult result = new AnimationResult() ;
		result.conversationId = conversationId ;
		if ( animation != null ) {
			result.animationId = animation.get_animation_id() ;
			result.packDefault = animation.getIs_pack_default() ;
			// ordinal() ties the stored usage state to the enum's declaration order, so reordering
			// the enum changes which rows match.
			if ( animation.get_animation_usage_state() == QugoAnimationContract.ANIMANTION_USAGE_STATES.RECEIVE.ordinal()) {
				if ( DEBUG )Log.v("AsyncHandler"," performAnimationMissingOnSeperateThread deleteing individual animation"  );
				// Deletes one received animation, checked against the handler's conversationId
				// field.
				boolean params = deleteAnimationWithPack(animation.get_pack_id() , animation.get_animation_id() ) ;
				result.success = params ;
			} else if ( animation.getIs_pack_default() == QugoAnimationPackContract.ANIMATION_PACK_IS_DEFAULT.DEFAULT.ordinal()) {
				if ( DEBUG )Log.v("AsyncHandler"," performAnimationMissingOnSeperateThread set up resources.zip"  );
				// Reinstalling bundled resources first removes every non-default pack, not only
				// this conversation's.
				boolean params = setUpResources() ;
				result.success = params ;
				if ( DEBUG )Log.v("AsyncHandler","pamrams = " + params);
			} else {
				if ( DEBUG )Log.v("AsyncHandler"," performAnimationMissingOnSeperateThread calling removeAnimationPack = " + animation.get_pack_id()  );
				boolean params = removeAnimationPack(animation.get_pack_id()) ;
				// Set before the outcome is known; on failure onPackStatus runs and the flag is
				// not read.
				result.removePack = true ;
				result.success = params ;
			}
		}
		return result ;
	}

	public final void postAnimationTypeQuery( int token, Object cookie, int conversationId  ) {
		// Same as the other posts with event 3; the reply reaches onAnimationTypeComplete.
		Message message = handler.obtainMessage(token);
		message.arg1  = 3; // pack type

		AsyncRequest request = new AsyncRequest();
		request.owner = this;
		request.objectArg = cookie;
		request.intArg = conversationId ;
		message.obj = request;

		handler.sendMessage(message);

	}

	/**
	 * A packDefault of 1 means default. Any other value, including the initial 0, is reported as
	 * not default.
	 */
	protected void onAnimationTypeComplete( int event, Object cookie,  Object result ) {
		AnimationResult animRes = (AnimationResult)result ;
		boolean isDefault = false ;
		// Example: packDefault 1 gives true; 0 or 2 gives false.
		if ( animRes.packDefault == 1 ) {
			isDefault = true;
		} else {
			isDefault = false;
		}
		callback.onAnimationUpdated(this, animRes.conversationId, animRes.animationId, isDefault);
	}

	protected void onDbUpdateComplete( int event, Object cookie,  Object result ) {
		// The value is only logged; db updates send nothing to the callback. A null result would
		// throw on unboxing.
		int value = (Integer)result ;
		if ( DEBUG )Log.v("AsyncHandler"," onUpdateDb value = "  + value) ;
	}

	/**
	 * The topic travels in stringArg instead of intArg.
	 */
	public final void postDbUpdate( int token, Object cookie, String topic  ) {
		// Built like the other posts, but arg1 4 routes the reply to onDbUpdateComplete.
		Message message = handler.obtainMessage(token);
		message.arg1  = 4; // db update

		AsyncRequest request = new AsyncRequest();
		request.owner = this;
		request.objectArg = cookie;
		request.stringArg = topic ;
		message.obj = request;
		handler.sendMessage(message);
	}

	/**
	 * Order: readiness check, then removal of all non-default packs, then unzip of the bundled
	 * resources.zip into the resource root. A failed readiness check is only printed and the steps
	 * still run. Non-default packs are gone even if the asset then fails to open, which returns
	 * false.
	 */
	public boolean setUpResources() {
		if ( DEBUG )Log.i("AsyncHandler"," setUpResources: resources.zip" ) ;
        InputStream myInput;
        boolean success = false ;
        try {
			resourceManager.isReady();
		} catch (AvatarCustomizeException exception) {
			exception.printStackTrace();
		}
        removeAllNonDefaultPacks();
        
        try {
            // Opened from the APK's assets, not from storage.
            myInput = context.getAssets().open("resources.zip");
        } catch (IOException e) {
           e.printStackTrace(); 
            if ( DEBUG )Log.e("AsyncHandler","resources.zip not present message  = "  + e.getMessage()) ;
            return success;
        }
		if ( DEBUG )Log.i("AsyncHandler", "copyDB : myInput " + myInput );
		// The separator is appended so the target path ends in a directory separator.
		success = FileZipUtility.unzip(myInput ,ResourcePaths.getResourceRootPath() + File.separator );
		// True only when FileZipUtility.unzip reports success.
		return success ;
	}
	
	/**
	 * Mirrors removeAnimationPack: the row is deleted only if isAnimationFor does not throw.
	 * Otherwise a short toast replaces any current one and false is returned.
	 */
	public boolean deleteAnimationWithPack( String packId , String animationId ) {
		boolean animationRemoved = false ;
		try {
			// Only a thrown exception blocks the delete; the return value is not used.
			resourceManager.isAnimationFor(conversationId, packId,animationId);
			animationRemoved = deleteIndividualAnimation( animationId);
		} catch (AvatarCustomizeException exception) {
			if ( toast != null ) {
				toast.cancel();
			}
			toast = Toast.makeText(context, R.string.error_sd_card_not_mounted,
					Toast.LENGTH_SHORT);
			toast.show();
			if ( DEBUG )exception.printStackTrace();
		}
		return animationRemoved ;
	}

}
