/*
 * Holds one service reference; the scheduler that runs this Runnable decides when stopSelf is
 * called.
 */
package com.welvatix.qugo.messaging;

/**
 * Stops the service when run, on whichever thread runs it.
 */
class StopServiceOnAuthFailureTask implements Runnable {
    final MessagingService service;
    
    StopServiceOnAuthFailureTask(MessagingService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        this.service.stopSelf();
    }
}
