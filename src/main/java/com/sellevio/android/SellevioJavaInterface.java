/*
 * Static helpers for device and locale facts, persistent string values in the default
 * SharedPreferences, opening URLs, a screen wake lock, and passing a purchase public key to an
 * optional purchase module. Every method reaches the Android context through
 * SellevioActivity.s_activity, which must be set before any call.
 */
package com.sellevio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class SellevioJavaInterface {

    // langages reachable in sellevio
    public final static int LANGUAGE_ENGLISH = 1;
    public final static int LANGUAGE_GERMAN = 2;
    public final static int LANGUAGE_FRENCH = 3;
    public final static int LANGUAGE_ITALIAN = 5;
    public final static int LANGUAGE_SPANISH = 4;
    public final static int LANGUAGE_DUTCH = 6;
    
    public final static int LANGUAGE_JAPANESE = 0;
    public final static int LANGUAGE_RUSSIAN = 10;
    public final static int LANGUAGE_KOREAN = 9;
    public final static int LANGUAGE_TRAD_CHINESE = 8;
    public final static int LANGUAGE_SIMP_CHINESE = 7;
    
    static public int GetLanguage()
    {
        // Only de, fr, es, it, nl and ru are recognized; every other language, including Japanese,
        // Korean and Chinese, falls back to English, so those constants are never returned here.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("de"))
            return LANGUAGE_GERMAN;
        if (lang.equals("fr"))
            return LANGUAGE_FRENCH;
        if (lang.equals("es"))
            return LANGUAGE_SPANISH;
        if (lang.equals("it"))
            return LANGUAGE_ITALIAN;
        if (lang.equals("nl"))
            return LANGUAGE_DUTCH;
        if (lang.equals("ru"))
        	return LANGUAGE_RUSSIAN;
        
        return LANGUAGE_ENGLISH;
    }
    
    
    
    static public String GetDeviceName()
    {
    	return  Build.MANUFACTURER + " " + Build.MODEL;
    }
    
    
    static public String GetOSVersion()
    {
    		
    	return Build.VERSION.RELEASE;
    }

    
    
    static public void SetUserData(String name, String value)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SellevioActivity.s_activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    
    static public boolean HasUserData(String name)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SellevioActivity.s_activity);
        return preferences.contains(name);
    }
    
    static public String GetUserData(String name)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SellevioActivity.s_activity);
        // A missing key returns an empty string; HasUserData tells a missing key apart from a
        // stored empty value.
        return preferences.getString(name, "");
    }
    
    
    static public String m_public_key;
    static public void SetPublicKey(String key)
    {
    	// The key is stored before Init is invoked, so it is already set when
    	// SellevioPurchase.Init runs.
    	m_public_key = key;
    	
    	try 
    	{
    		// Reflection lets this class run without SellevioPurchase. Any failure is ignored.
    		Class<?> purchase_cls = Class.forName("com.sellevio.android.SellevioPurchase");
    		// getMethod finds only a public no-argument Init, and invoke(null) calls it as a
    		// static method.
    		Method init_method = purchase_cls.getMethod("Init");
    		init_method.invoke(null);
    	}
    	catch (Exception e)
    	{
    		// the purchase module is optional
    	}
    
    }
    
    
    static public void OpenURL(String url) {
    	
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	SellevioActivity.s_activity.startActivity(browserIntent);
    }
    
    private static PowerManager.WakeLock m_wake_lock = null;
    
    @SuppressLint("Wakelock")
	static public void EnableDeviceSleep(boolean enabled)
    {
    	// The lock is created once and reused for later calls.
    	if (m_wake_lock == null)
    	{
    		PowerManager pm = (PowerManager) SellevioActivity.s_activity.getSystemService(Context.POWER_SERVICE);
    		m_wake_lock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Sellevio");
    	}
    	
    	// enabled=true allows sleep by releasing the lock, and false keeps the screen on by
    	// acquiring it. The isHeld checks keep acquire and release paired, since a wake lock is
    	// reference-counted by default.
    	if (enabled)
    	{
    		if (m_wake_lock.isHeld())
    			m_wake_lock.release();
    	}
    	else
    	{
    		if (!m_wake_lock.isHeld())
    			m_wake_lock.acquire();
    	}
    	
    }
    
    static public String GetCountry()
    {
    	// Returns the three-letter ISO country code of the configured locale, such as "DEU" for
    	// Germany.
    	return SellevioActivity.s_activity.getResources().getConfiguration().locale.getISO3Country();
    }
    
}
