/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.conveniencelayer;

import java.util.ArrayList;
import java.util.List;

public class BurstlyBaseAd
{
    protected final List<BurstlyListenerAdapter> m_listeners = new ArrayList<BurstlyListenerAdapter>();

    public void addBurstlyListener(BurstlyListenerAdapter listener)
    {
        m_listeners.add(listener);
    }
}
