/*
 * Abstract base whose protected constructor calls the superclass with null and 0.
 */
package app.ads.base;

import com.google.android.gms.ads.c_2;

public abstract class AdBase extends c_2 {
    protected AdBase() {
        super(null,0);
    }


}
