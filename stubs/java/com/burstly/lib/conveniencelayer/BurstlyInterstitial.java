/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.conveniencelayer;

import android.app.Activity;

import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;

// An offerwall: shown then dismissed when its zone id is set, else it fails
public class BurstlyInterstitial extends BurstlyBaseAd
{
    private final String m_zone_id;

    public BurstlyInterstitial(Activity activity, String zone_id, String view_name, boolean cache_ad)
    {
        m_zone_id = zone_id;
    }

    public void showAd()
    {
        for (BurstlyListenerAdapter listener : m_listeners)
        {
            if (m_zone_id == null || m_zone_id.isEmpty())
            {
                listener.onFail(this, new AdFailEvent());
            }
            else
            {
                listener.onDismissFullscreen(this, new AdDismissFullscreenEvent());
            }
        }
    }
}
