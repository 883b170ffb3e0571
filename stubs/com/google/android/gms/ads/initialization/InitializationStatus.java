// Stand-in for the Google Mobile Ads SDK, which no registry serves: the initialisation status.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
