/*
 * Relays one value through MessagingService.relayIntPair on a new thread once start() is called;
 * run() alone stays on the caller's thread.
 */
package com.welvatix.qugo.messaging;

class SendMessageRequestThread extends Thread {
    final MessagingService service;
    final int percent;
    
    SendMessageRequestThread(MessagingService service, int percent) {
        super();
        this.service = service;
        this.percent = percent;
    }
    
    @Override
    public void run() {
        // The captured percent is relayed paired with a fixed 100.
        MessagingService.relayIntPair(this.service, this.percent, 100);
    }
}
