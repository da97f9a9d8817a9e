/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.conveniencelayer;

import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;

public class BurstlyListenerAdapter
{
    public void onFail(BurstlyBaseAd ad, AdFailEvent event)
    {
    }

    public void onDismissFullscreen(BurstlyBaseAd ad, AdDismissFullscreenEvent event)
    {
    }
}
