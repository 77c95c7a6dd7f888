// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): it serves no ad.
package com.facebook.ads;

public interface Ad {
}
