// Stand-in for Google Mobile Ads (no registry here serves it): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * This Builder has only build(); the Google Mobile Ads Builder also offers setters such as
         * addKeyword.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
