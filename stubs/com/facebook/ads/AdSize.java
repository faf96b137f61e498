/*
 * Stand-in for the Audience Network ad SDK's AdSize: the one banner size the app asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
