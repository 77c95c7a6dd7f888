// Stand-in for the AdMob SDK (an ad service, not rebuilt here): the key of its extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
