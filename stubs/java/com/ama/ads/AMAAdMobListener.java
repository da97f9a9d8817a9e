/*
 * Stand-in for the AMA ads library, which no registry serves: only the members the project calls.
 */
package com.ama.ads;

public interface AMAAdMobListener
{
    void onDismissAMAAd();

    void onFailedLoadAMAAd();

    void onFailedLoadBanner(AMAAdView banner);

    void onFailedLoadInterstitial(AMAAdView interstitial);

    void onLeaveAppAMAAd();

    void onLoadAMAAd(AMAAdView ad);
}
