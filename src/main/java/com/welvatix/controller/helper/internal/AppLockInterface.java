/*
 * Satisfies PlatformLock with empty lock and unlock, so callers get no mutual exclusion from it.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.platforminterface.PlatformLock;

public class AppLockInterface extends PlatformLock {
    @Override
    public void lock(Object lock){
        // lock not implemented
    }

    @Override
    public void unlock(Object lock){
        // unlock not implemented
    }
}
