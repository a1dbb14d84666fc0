package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain view from the layout; a load is only logged under
 * the tag "Ads".
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs. The real banner fetches and displays an ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + getResources().getResourceEntryName(getId()) + " loaded");
    }
}
