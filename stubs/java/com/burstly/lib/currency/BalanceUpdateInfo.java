/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.currency;

public class BalanceUpdateInfo
{
    public final int mTotal;

    public BalanceUpdateInfo(int total)
    {
        mTotal = total;
    }
}
