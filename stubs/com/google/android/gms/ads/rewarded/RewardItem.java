// Stand-in for the Google Mobile Ads SDK, which no registry serves: a reward item.
package com.google.android.gms.ads.rewarded;

/**
 * Has no amount or type, unlike the SDK's.
 */
public class RewardItem {
}
