/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.conveniencelayer;

import android.app.Activity;
import android.util.Log;

import com.burstly.lib.currency.CurrencyManager;

public class Burstly
{
    private static final String TAG = "Burstly";
    private static final CurrencyManager s_currency_manager = new CurrencyManager();

    public static void init(Activity activity, String app_id)
    {
        Log.d(TAG, "init " + app_id);
    }

    public static void deinit()
    {
        Log.d(TAG, "deinit");
    }

    public static CurrencyManager getCurrencyManager()
    {
        return s_currency_manager;
    }

    public static void onPauseActivity(Activity activity)
    {
        Log.d(TAG, "onPauseActivity");
    }

    public static void onResumeActivity(Activity activity)
    {
        Log.d(TAG, "onResumeActivity");
    }

    public static void onDestroyActivity(Activity activity)
    {
        Log.d(TAG, "onDestroyActivity");
    }
}
