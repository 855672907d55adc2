/*
 * Queues ContentProviderOperations and applies them to the contacts provider in a single
 * applyBatch call. Callers such as ContactOperations add operations, may read getOperationCount to
 * learn the index a new operation will take, and then call execute.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public class ContactBatch {
	
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	private final ContentResolver resolver;
	/**
	 * Back references refer to positions in this list, so operations must not be removed or
	 * reordered before execute.
	 */
	ArrayList<ContentProviderOperation> operations;
	private final String TAG = "QugoBatchOperationBatchOperation";
	
	public ContactBatch(Context context, ContentResolver resolver) {
		this.resolver = resolver;
		operations = new ArrayList<ContentProviderOperation>();
	}

	public int getOperationCount()
	{
		return operations.size();
	}
	
	public void addOperation(ContentProviderOperation operation) {
		operations.add(operation);
	}

	public void execute() {
		if (DEBUG)Log.d(TAG, "execute mOperations.size() " + operations.size());
		// An empty queue makes no provider call at all.
		if (operations.size() != 0) {
			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (OperationApplicationException e) {
				if (DEBUG)Log.e(TAG, "storing contact data failed", e);
			} catch (RemoteException e) {
				if (DEBUG)Log.e(TAG, "storing contact data failed", e);
			}
			// The list is cleared whether the batch succeeded or threw, so a failed batch is
			// dropped rather than retried and the object can be filled again.
			operations.clear();
		}
		
	}
}
