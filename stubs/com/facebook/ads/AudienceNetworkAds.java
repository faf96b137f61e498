/*
 * Stand-in for the Audience Network ad SDK's AudienceNetworkAds: the served SDK loads its code
 * from a dex file at run time, which the JVM cannot load. It starts nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
