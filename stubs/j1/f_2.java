// Stand-in for the Google Mobile Ads SDK, which no registry serves: a banner view. Its loads answer no fill, so it stays an empty view that takes no room.
package j1;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class f_2 extends View {
    public f_2(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void b(AdRequest request) {
    }
}
