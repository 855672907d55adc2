package com.welvatix.qugo.messaging;

/**
 * Stops the service when run, on whichever thread runs it.
 */
class MessagingService$6 implements Runnable {
    final /* synthetic */ MessagingService this$0;
    
    MessagingService$6(MessagingService service) {
        this.this$0 = service;
    }
    
    @Override
    public void run() {
        this.this$0.stopSelf();
    }
}
