/*
 * Builds the ConversationDisplayProcessor used to render conversations, picking the implementation
 * from a fixed static ProcessorType and logging the choice when verbose logging is on.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ConversationDisplayProcessorFactory
{
	/**
	 * Fixed at UI_ANIMATION_ATTACHMENT_TEXT, so createProcessor always takes that case and returns
	 * a new ConversationUIDisplayProcessor.
	 */
	private static final ProcessorType processorType = ProcessorType.UI_ANIMATION_ATTACHMENT_TEXT;
	private static final boolean debugEnabled = FeatureFlags.isVerboseLogEnabled();

	public static ConversationDisplayProcessor createProcessor(String topicView,final Context ctx, int width,
			float density, float scale)
	{
		ConversationDisplayProcessor processor = null;

		switch (processorType)
		{
		case UI_ANIMATION_ATTACHMENT_TEXT:
			if (debugEnabled)
				Log.v("ConversationUIDisplayProcessorFactory",
				    " UI_ANIMATION_ATTACHMENT_TEXT "
				        + ProcessorType.UI_ANIMATION_ATTACHMENT_TEXT);
			processor = new ConversationUIDisplayProcessor(topicView,ctx,
					width, density, scale);
			if (debugEnabled)
				Log.v("ConversationUIDisplayProcessorFactory",
				    " processor " + processor);
			break;

		// Any type without its own case leaves the processor null, and null is returned.
		default:
			break;
		}

		return processor;
	}
}
