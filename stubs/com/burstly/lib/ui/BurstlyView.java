// Stand-in for the Burstly ad service's view, which is not part of this project. It fetches no
// ads: a request shows a banner-sized placeholder with the zone id on it, and each call is logged.
package com.burstly.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BurstlyView extends FrameLayout {
    private String zoneId;

    public BurstlyView(Context context) {
        super(context);
    }

    public void setPublisherId(String publisherId) {
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setBurstlyViewId(String burstlyViewId) {
    }

    public void precacheAd() {
        Log.i("Burstly", "precacheAd " + zoneId);
    }

    public void sendRequestForAd() {
        Log.i("Burstly", "sendRequestForAd " + zoneId);
        TextView placeholder = new TextView(getContext());
        placeholder.setText(zoneId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
        placeholder.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        removeAllViews();
        addView(placeholder, new LayoutParams(Math.round(320 * density), Math.round(50 * density)));
    }

    public void onShowActivity() {
        Log.i("Burstly", "onShowActivity " + zoneId);
    }

    public void onHideActivity() {
        Log.i("Burstly", "onHideActivity " + zoneId);
    }

    public void destroy() {
        Log.i("Burstly", "destroy " + zoneId);
        removeAllViews();
    }
}
