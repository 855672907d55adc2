package com.welvatix.qugo.messaging;

/**
 * Stops the service when run, on whichever thread runs it.
 */
class StopServiceTask implements Runnable {
    final /* synthetic */ MessagingService this$0;
    
    StopServiceTask(MessagingService service) {
        this.this$0 = service;
    }
    
    @Override
    public void run() {
        this.this$0.stopSelf();
    }
}
