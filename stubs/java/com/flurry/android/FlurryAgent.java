/*
 * Stand-in for Flurry's FlurryAgent (the served versions lack onStartSession(Context, String) and
 * setLogEnabled): the called members only, each logged under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
    private static final String TAG = "FlurryAgent";

    public static void setLogEnabled(boolean enabled)
    {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void onStartSession(Context context, String api_key)
    {
        Log.d(TAG, "onStartSession " + api_key);
    }

    public static void onEndSession(Context context)
    {
        Log.d(TAG, "onEndSession");
    }

    public static void logEvent(String event_id)
    {
        // Only logs a debug line, unlike Flurry's agent, which records the event for analytics.
        Log.d(TAG, "logEvent " + event_id);
    }

    public static void logEvent(String event_id, Map<String, String> parameters)
    {
        Log.d(TAG, "logEvent " + event_id + " " + parameters);
    }
}
