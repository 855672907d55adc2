package com.welvatix.qugo.messaging;

class SendMessageRequestThread extends Thread {
    final /* synthetic */ MessagingService this$0;
    final /* synthetic */ int val$percent;
    
    SendMessageRequestThread(MessagingService service, int percent) {
        super();
        this.this$0 = service;
        this.val$percent = percent;
    }
    
    @Override
    public void run() {
        // The captured percent is relayed paired with a fixed 100.
        MessagingService.relayIntPair(this.this$0, this.val$percent, 100);
    }
}
