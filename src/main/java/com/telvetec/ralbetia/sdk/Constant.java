/*
 * Holds shared constants: preference keys, a customer page size, and a device label built from the
 * build manufacturer and model.
 */
package com.telvetec.ralbetia.sdk;

import android.os.Build;

public class Constant {
    public static final String KEY_ONE_SIGNAL_ID              = "id";
    public static final String KEY_ONE_SIGNAL_EMAIL           = "email";
    public static final String KEY_ONE_SIGNAL_TERRITORY       = "territory";
    public static final int    LIMIT_GET_CUSTOMER_PAGINATION  = 20;
    public static final String DEVICE_MODEL = Build.MANUFACTURER + " : " + Build.MODEL;
}
