/*
 * Runs the processor's delayed retries on its Looper: MESSAGE_PROCESS_PENDING retries one deferred
 * record, and MESSAGE_LOAD_MORE retries loading older rows.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CursorLoaderHandler extends Handler
{

	final CursorLoaderCallbacksProcessor processor;

	CursorLoaderHandler(CursorLoaderCallbacksProcessor processor)
	{
		// The no-argument super constructor binds this handler to the Looper of the constructing
		// thread.
		super();
		this.processor = processor;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (CursorLoaderCallbacksProcessor.DEBUG)
		{
			Log.v("CursorLoaderCallbacksProcessor", " clientHandler msg.what =" + msg.what);
		}
		switch (msg.what)
		{
			case CursorLoaderHandlerMsg.MESSAGE_PROCESS_PENDING:
				processor.startProcessingPendingRequests();
				break;
			case CursorLoaderHandlerMsg.MESSAGE_LOAD_MORE:
				processor.loadMoreData();
				break;
			default:
				break;
		}

	}

	/**
	 * Message codes that scheduleLoadMore and schedulePendingRequests send with a 100 ms delay.
	 */
	public interface CursorLoaderHandlerMsg
	{
		public static final int MESSAGE_PROCESS_PENDING = 0x1;
		public static final int MESSAGE_LOAD_MORE = 0x2;
	}

}
