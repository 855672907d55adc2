/*
 * Backs MessagePool with one static ObjectPool per type, each built from a factory that creates a
 * fresh instance and a size argument of 10. Because the pools are static, every MessagePoolImpl
 * shares them. Release methods cast their argument to the pooled subclass, so only objects
 * obtained here may be handed back; any other Blob, Content, Message or Segment throws
 * ClassCastException.
 */
package unnamed;

import com.welvatix.common.messages.Blob;
import com.welvatix.common.messages.Content;
import com.welvatix.common.messages.Message;
import com.welvatix.common.messages.Segment;
import com.welvatix.qugo.db.dao.QugoConversation;

class MessagePoolImpl implements MessagePool
{

	private static ObjectPool<QugoConversation> conversationPool = new ObjectPool<QugoConversation>(
	    new Factory<QugoConversation>()
	    {
		    @Override
		    public QugoConversation create()
		    {
			    return new QugoConversation();
		    }
	    }, 10);

	private static ObjectPool<PooledMessage> messagePool = new ObjectPool<PooledMessage>(
	    new Factory<PooledMessage>()
	    {
		    @Override
		    public PooledMessage create()
		    {
			    return new PooledMessage();
		    }
	    }, 10);

	private static ObjectPool<PooledBlob> blobPool = new ObjectPool<PooledBlob>(
	    new Factory<PooledBlob>()
	    {
		    @Override
		    public PooledBlob create()
		    {
			    return new PooledBlob();
		    }
	    }, 10);

	private static ObjectPool<PooledSegment> segmentPool = new ObjectPool<PooledSegment>(
	    new Factory<PooledSegment>()
	    {
		    @Override
		    public PooledSegment create()
		    {
			    return new PooledSegment();
		    }
	    }, 10);

	private static ObjectPool<PooledContent> contentPool = new ObjectPool<PooledContent>(
	    new Factory<PooledContent>()
	    {
		    @Override
		    public PooledContent create()
		    {
			    return new PooledContent();
		    }

	    }, 10);
	
	
	private static ObjectPool<OutgoingMessageParams> detailsPool = new ObjectPool<OutgoingMessageParams>(
	    new Factory<OutgoingMessageParams>()
	    {
		    @Override
		    public OutgoingMessageParams create()
		    {
			    return new OutgoingMessageParams();
		    }

	    }, 10);
	
	@Override
	public Blob obtainBlob()
	{
		return blobPool.obtain();
	}

	@Override
	public void releaseBlob(Blob blob)
	{
		// The cast is what ties release to obtain: a plain Blob passed in fails here.
		blobPool.recycle((PooledBlob) blob);
	}

	@Override
	public void releaseContent(Content content)
	{
		contentPool.recycle((PooledContent) content);
	}

	/**
	 * Only releaseMessage and obtainConversation synchronize on this instance; the other methods
	 * do not.
	 */
	@Override
	public synchronized void releaseMessage(Message msg)
	{
		messagePool.recycle((PooledMessage) msg);
	}

	@Override
	public void releaseSegment(Segment segment)
	{
		segmentPool.recycle((PooledSegment) segment);
	}

	@Override
	public void releaseDetails(OutgoingMessageParams details)
	{
		// No cast is needed, since details are pooled as OutgoingMessageParams itself.
		detailsPool.recycle(details);
	}

	@Override
	public Segment obtainSegment()
	{
		return segmentPool.obtain();
	}

	@Override
	public Content obtainContent()
	{
		return contentPool.obtain();
	}

	@Override
	public Message obtainMessage()
	{
		return messagePool.obtain();
	}

	@Override
	public synchronized QugoConversation obtainConversation()
	{
		return conversationPool.obtain();
	}
	
	@Override
	public OutgoingMessageParams obtainDetails()
	{
		OutgoingMessageParams params = detailsPool.obtain();
		// Cleared on the way out, so a details object always passes through clear() before the
		// caller gets it.
		params.clear();
		return params;
	}
}
