/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.feature.currency;

import com.burstly.lib.currency.BalanceUpdateInfo;

import java.util.Map;

public interface ICurrencyListener
{
    void didUpdateBalance(Map<String, BalanceUpdateInfo> result);

    void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> result);
}
