// Stand-in for Google Mobile Ads (play-services-ads is not served): only what the app calls.
package com.google.android.gms.ads;

/**
 * Told when an ad request ends without an ad.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
