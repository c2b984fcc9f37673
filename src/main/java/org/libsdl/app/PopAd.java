/*
 * Holds a lazily created, process-wide PopAd whose show forwards to the AppConnect session for the
 * given context.
 */
package org.libsdl.app;

import android.content.Context;

import cn.waps.AppConnect;

/**
 * Shows the pop-up ad that AppConnect.initPopAd set up.
 */
public class PopAd {
    private static PopAd instance;

    /**
     * Synchronized so that two threads calling this for the first time still share a single
     * instance.
     */
    public static synchronized PopAd getInstance() {
        if (instance == null) instance = new PopAd();
        return instance;
    }

    public void show(Context c) {
        AppConnect.getInstance(c).showPopAd(c);
    }
}
