// Stand-in for the Unity Ads SDK, which no registry serves: a banner's load error.
package com.unity3d.services.banners;

/**
 * Holds no error code, unlike the SDK's.
 */
public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
