/*
 * Keeps only the service to stop, so one instance can be posted as often as needed.
 */
package com.welvatix.qugo.messaging;

/**
 * Stops the service when run, on whichever thread runs it.
 */
class StopServiceOnErrorTask implements Runnable {
    final MessagingService service;
    
    StopServiceOnErrorTask(MessagingService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        this.service.stopSelf();
    }
}
