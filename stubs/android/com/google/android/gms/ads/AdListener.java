// Stand-in for Google Mobile Ads (no registry here serves it): the reports an ad sends.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the Google Mobile Ads class also has others such as onAdFailedToLoad
 * and onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
