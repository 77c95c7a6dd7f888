// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): it serves no ad.
package com.facebook.ads;

public class AdError {
    /**
     * In this stub NO_FILL carries no code or message, unlike the SDK's AdError, which reports
     * both.
     */
    public static final AdError NO_FILL = new AdError();
}
