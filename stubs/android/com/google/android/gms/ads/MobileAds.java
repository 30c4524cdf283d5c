// Stand-in for Google Mobile Ads (no registry here serves it): no network, no ad content.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty: the application id is ignored and no SDK is started.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
