// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner view. Its loads answer no fill, so it stays an empty view that takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Never loads or calls the listener, unlike the SDK's view.
     */
    public void loadAd(AdRequest request) {
    }
}
