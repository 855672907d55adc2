/*
 * Stand-in for com.google.android.gms.gcm.GcmReceiver of Google Play services (play-services-gcm,
 * not served on Maven Central): the manifest's receiver of com.google.android.c2dm.intent.RECEIVE,
 * which the app also sends itself (MessagingService, QugoDbContentProviderNormal, QugoApplication).
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Hands each received message, with its extras, to the app's service that takes the same action:
 * its GcmListenerService.
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(intent).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(message, 0);
        if (service != null) {
            message.setClassName(context, service.serviceInfo.name);
            // No wake lock is held here, unlike the library receiver, which starts the service
            // wakefully.
            context.startService(message);
        }
    }
}
