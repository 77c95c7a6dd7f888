/*
 * Shows Facebook Audience Network banner and interstitial ads, working alongside StartApp. The
 * banner is added to R.id.banner_container, that container is hidden again on error, and the
 * StartApp banner is hidden once the Facebook banner loads. The interstitial is shown as soon as
 * it loads, and on error a StartApp ad is shown instead. Both ads sit in static fields so their
 * listeners can reach them.
 */
package com.dalnovia.vidom.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dalnovia.vidom.R;
import com.startapp.android.publish.ads.banner.Banner;

public class FacebookAdHelper {
    private static AdView bannerView;
    static InterstitialAd fbInterstitial;

    public static void showFacebookBanner(final Activity activity, String facebookUnitBanner) {

        // StartApp is initialized first, so its banner can show until the Facebook banner loads
        // and hides it.
        AppHelper.initStartAppWithoutSplash(activity);
        bannerView = new AdView(activity, facebookUnitBanner, AdSize.BANNER_HEIGHT_50);
        LinearLayout container = activity.findViewById(R.id.banner_container);
        container.setVisibility(View.VISIBLE);
        // Each call adds another AdView to the container and replaces the static reference.
        container.addView(bannerView);
        bannerView.setAdListener(new com.facebook.ads.AdListener() {

            public void onError(final Ad ad, final com.facebook.ads.AdError apiError) {
                LinearLayout container = activity.findViewById(R.id.banner_container);
                container.setVisibility(View.GONE);
            }

            public void onAdLoaded(final Ad ad) {
                Banner myBanner = activity.findViewById(R.id.startAppBanner);
                myBanner.hideBanner();
            }
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerView.loadAd();
    }

    public static void showFacebookInterstitial(final Context context, String fbInters) {
            // Kept in the static field so onAdLoaded can call show on it; each call replaces the
            // previous instance.
            fbInterstitial = new InterstitialAd(context, fbInters);
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    //SHOW START APP AD
                     AppHelper.initStartAppAndShowAd(context);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Show the ad when it's success
                    fbInterstitial.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            fbInterstitial.loadAd();
    }
}
