// Stand-in for the Google Mobile Ads SDK, which no registry serves: an interstitial's load callback (a failed, b loaded).
package v1;

import j1.i_2;

public abstract class b_2 {
    public void a(i_2 error) {
    }

    public void b(Object ad) {
    }
}
