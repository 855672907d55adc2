/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (firebase-iid, not served
 * on Maven Central). Only the members the app calls; c() is the token getter under the name the
 * app calls it by.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * One instance per process; its token is made on first request and then kept.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String c() {
        // Gives a random token at once; the library's getter may give null until fetched.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
