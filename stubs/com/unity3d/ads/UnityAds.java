// Stand-in for the Unity Ads SDK, which no registry serves. No placement fills unless a test adds it to filledPlacements; results arrive later on the
// main thread, as the SDK's do.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.core.properties.ClientProperties;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public static final Set<String> filledPlacements = new HashSet<>();

    public enum UnityAdsInitializationError { INTERNAL_ERROR }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    /**
     * Ignores gameId and testMode and always reports completion, whereas the SDK can also call
     * onInitializationFailed.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        ClientProperties.setApplicationContext(context.getApplicationContext());
        post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (filledPlacements.contains(placementId)) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
            }
        });
    }

    /** Shows nothing: a filled placement completes at once, any other fails as not ready. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // Listeners run before show returns, on the caller's thread, where the SDK reports show
        // results later.
        if (filledPlacements.contains(placementId)) {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        } else {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Not ready");
        }
    }

    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
