/*
 * Receives the Mobile Ads SDK initialization callback for an AdManager; the callback body is
 * empty, so completion triggers nothing.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class InitCompleteListener
     implements OnInitializationCompleteListener {
     final AdManager manager;

     InitCompleteListener(AdManager manager){
         this.manager=manager;
     }

     @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
