/*
 * Stand-in for the Audience Network ad SDK's AdView: a plain, empty View that the banner
 * container can hold. It loads and shows no ads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    /**
     * Both arguments are ignored, unlike the real AdView.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
