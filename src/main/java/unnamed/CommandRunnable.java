/*
 * Wraps a command so it can be posted and later handed to a platform message handler on whatever
 * thread runs it. The handler is held weakly. If it has been collected, or the command is null,
 * run does nothing.
 */
package unnamed;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.internal.AppGLThreadInterface;
import com.welvatix.controller.platforminterface.PlatformMessageHandlerInterface;

import java.lang.ref.WeakReference;

public class CommandRunnable implements Runnable {
	final AppGLThreadInterface glThread;
	WeakReference<PlatformMessageHandlerInterface> handler = null;
	Command command = null;
	public CommandRunnable(AppGLThreadInterface glThread, PlatformMessageHandlerInterface handler, Command command) {
		this.glThread = glThread;
		this.handler = new  WeakReference<PlatformMessageHandlerInterface>(handler);
		this.command = command;
	}

	@Override
	public void run() {
		final PlatformMessageHandlerInterface pintf = this.handler.get();
		if(pintf != null && this.command !=null)
		{
		    // The flag is read before the handler runs. If the command is not marked to be cleared
		    // natively, it decides that swigTakeOwnership is called afterwards.
		    final boolean shouldDelete = !command.shouldClearOnNative();
		    pintf.handleMessage(this.command);
		    
		    if(shouldDelete)
		    {
		        this.command.swigTakeOwnership();
		    }
		}
		
	}

}
