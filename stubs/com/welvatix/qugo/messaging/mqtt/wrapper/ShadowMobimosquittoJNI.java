/*
 * Stand-in for the native Mosquitto library (libMosquitto, not to be had) behind mobimosquittoJNI:
 * a Robolectric shadow, listed in shadows= of robolectric.properties. So far it holds only the
 * key getters; the MQTT part of the shadow comes later. The values are the stand-in's own and
 * fit the files shipped for it: get_http_idn is the password of the trust store asset ts.ks.
 */
package com.welvatix.qugo.messaging.mqtt.wrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = mobimosquittoJNI.class, isInAndroidSdk = false)
public class ShadowMobimosquittoJNI {

    static final String HTTP_IDN = "5d6UNoKne7PYiwxEWo2_T8sC";
    static final String HTTP_VAL = "6ddoGETNlVLbLiHOgQ0T-cmR";
    static final String HTTP_VAL_LINUX = "E8jaxulTI15_t-YdLld4iJqx";
    static final String MQ_VAL = "qlqwGdqPCo9x4_2-3PQLG0cd";
    static final String MQ_VAL_LINUX = "im9h2AopHnLmvaUN5LY0cT_o";
    static final String KEY = "PzePOEbWuC_VTAdFE-MeDq4B";

    @Implementation
    protected static String mobimosquittopp_get_http_idn() {
        return HTTP_IDN;
    }

    @Implementation
    protected static String mobimosquittopp_get_http_val() {
        return HTTP_VAL;
    }

    @Implementation
    protected static String mobimosquittopp_get_http_val_linux() {
        return HTTP_VAL_LINUX;
    }

    @Implementation
    protected static String mobimosquittopp_get_mq_val() {
        return MQ_VAL;
    }

    @Implementation
    protected static String mobimosquittopp_get_mq_val_linux() {
        return MQ_VAL_LINUX;
    }

    @Implementation
    protected static String mobimosquittopp_generateKey() {
        return KEY;
    }
}
