/*
 * Initializes the Audience Network ads SDK once, when the process starts and before any activity
 * loads a banner.
 */
package com.dranetor.gp.ledscroller;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
