// Stand-in for the Unity Ads SDK, which no registry serves: a banner size.
package com.unity3d.services.banners;

/**
 * Keeps neither width nor height, unlike the SDK's.
 */
public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
