// Stand-in for Google Mobile Ads (play-services-ads is not served): only what the app calls.
// It serves no real ads: loadAds hands over placeholder ads made here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        adLoadedListener = builder.adLoadedListener;
        adListener = builder.adListener;
    }

    /**
     * Hands count placeholder ads to the listener one by one; isLoading() is false from the last
     * one on. With no ad to give, the ad listener is told that the request failed.
     */
    public void loadAds(AdRequest request, int count) {
        if (count <= 0) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }
        for (int i = 1; i <= count; i++) {
            loading = i < count;
            adLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(
                    "Ad " + i + " of " + count, "Placeholder of ad unit " + adUnitId, "Open"));
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
