/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.currency;

import com.burstly.lib.feature.currency.ICurrencyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A ledger per currency key, kept on the device
public class CurrencyManager
{
    private final Map<String, Integer> m_balances = new HashMap<String, Integer>();
    private final List<ICurrencyListener> m_listeners = new ArrayList<ICurrencyListener>();

    public int getBalance(String currency)
    {
        Integer balance = m_balances.get(currency);
        return balance == null ? 0 : balance;
    }

    public void increaseBalance(int amount, String currency)
    {
        m_balances.put(currency, getBalance(currency) + amount);
    }

    public void decreaseBalance(int amount, String currency)
    {
        m_balances.put(currency, getBalance(currency) - amount);
    }

    // Tells the listeners every balance of the ledger
    public void checkForUpdate()
    {
        Map<String, BalanceUpdateInfo> result = new HashMap<String, BalanceUpdateInfo>();
        for (Map.Entry<String, Integer> entry : m_balances.entrySet())
        {
            result.put(entry.getKey(), new BalanceUpdateInfo(entry.getValue()));
        }
        for (ICurrencyListener listener : new ArrayList<ICurrencyListener>(m_listeners))
        {
            listener.didUpdateBalance(result);
        }
    }

    public void addCurrencyListener(ICurrencyListener listener)
    {
        m_listeners.add(listener);
    }

    public void removeCurrencyListener(ICurrencyListener listener)
    {
        m_listeners.remove(listener);
    }
}
