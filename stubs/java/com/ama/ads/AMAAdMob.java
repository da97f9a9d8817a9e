/*
 * Stand-in for the AMA ads library, which no registry serves: only the members the project calls.
 */
package com.ama.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

// Banners and interstitials from the configured placement ids; no network
public class AMAAdMob
{
    private static boolean isConfigured(String key)
    {
        String id = AMAAdMobConfig.getConfigEntry(key, 0);
        return id != null && !id.isEmpty();
    }

    // Adds a banner to the layout when a banner placement id is configured, else returns null
    public static AMAAdView addAMAAdView(int type, ViewGroup layout, Activity activity, AMAAdMobListener listener)
    {
        if (!isConfigured("AdMobBannerPlacementID"))
        {
            if (listener != null)
            {
                listener.onFailedLoadBanner(null);
            }
            return null;
        }
        AMAAdView banner = new AMAAdView(activity);
        layout.addView(banner, new ViewGroup.LayoutParams(320, 50));
        if (listener != null)
        {
            listener.onLoadAMAAd(banner);
        }
        return banner;
    }

    public static void removeViewFromParent(View view)
    {
        if (view.getParent() != null)
        {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    // Without a placement id the interstitial fails to load; with one it is shown, then dismissed
    public static void startAMAAdInterstitialActivity(Activity activity, int type, AMAAdMobListener listener)
    {
        if (!isConfigured("AdMobInterstitialPlacementID"))
        {
            listener.onFailedLoadAMAAd();
            listener.onFailedLoadInterstitial(null);
            return;
        }
        listener.onLoadAMAAd(new AMAAdView(activity));
        listener.onDismissAMAAd();
    }
}
