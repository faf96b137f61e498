/*
 * Stand-in for the Audience Network ad SDK's AdSettings: serves no ads, so it keeps no test devices.
 */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }
}
