/*
 * Wraps stopSelf in a Runnable so it can be posted or scheduled instead of called directly.
 */
package com.welvatix.qugo.messaging;

/**
 * Stops the service when run, on whichever thread runs it.
 */
class StopServiceTask implements Runnable {
    final MessagingService service;
    
    StopServiceTask(MessagingService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        this.service.stopSelf();
    }
}
