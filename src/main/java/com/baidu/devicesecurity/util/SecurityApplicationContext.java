/*
 * Static holder for the DSApplication: getApplicationContextInstance returns null until
 * initApplicationContext runs, and each later call replaces the stored value.
 */
package com.baidu.devicesecurity.util;

import com.baidu.devicesecurity.activity.DSApplication;

public class SecurityApplicationContext {

    private static DSApplication mContext = null;

    SecurityApplicationContext() {
    }

    public static DSApplication getApplicationContextInstance() {
        return mContext;
    }

    public static void initApplicationContext(DSApplication context) {
        mContext = context;
    }
}
