// Stand-in for the Mobile Ads SDK (not served, and the ad service is not rebuilt): a banner that
// measures to its AdSize in dp and shows a plain solid box; loadAd fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Drops the ID. The SDK keeps it and throws from loadAd if none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density),
                Math.round(adSize.getHeight() * density));
    }
}
