// Stand-in for the Google Mobile Ads SDK, which no registry serves: initialisation. No ad unit fills unless a test adds it to filledUnits.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class MobileAds {
    public static final Set<String> filledUnits = new HashSet<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * The configuration is dropped, unlike the SDK, which applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** Load results arrive later on the main thread, as the SDK's do. */
    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    public static void answer(String unitId, Runnable loaded, Consumer<LoadAdError> failed) {
        post(() -> {
            if (filledUnits.contains(unitId)) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError("No fill"));
            }
        });
    }
}
