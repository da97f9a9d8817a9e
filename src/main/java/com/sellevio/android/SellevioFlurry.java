/*
 * Starts and ends a Flurry analytics session tied to the activity's start and stop callbacks.
 * GetInstance lazily creates a singleton that registers itself as an activity listener; Init
 * stores the app id and starts the session, and m_started keeps onStart and onStop from opening or
 * closing it twice. LogEvent calls are dropped until an instance exists.
 */
package com.sellevio.android;

import android.content.Intent;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class SellevioFlurry implements ISellevioActivityListener {
	
	private static final String TAG = "Sellevio";
	private static final boolean LOG_ENABLED = false;
		
	static void Init(String app_id)
	{
		GetInstance().m_app_id = app_id;
		
		// Starts the session right away instead of waiting for the next onStart callback.
		GetInstance().onStart();
	}

	static void LogEvent(String name, String[] param_keys, String[] param_values)
	{
		// Before Init there is no instance, so the event is dropped silently.
		if (s_instance == null)
			return;
		
		if (param_keys == null)
		{
			FlurryAgent.logEvent(name);
		}
		else
		{
			Map<String, String> params = new HashMap<String, String>();
			// param_values must be at least as long as param_keys; for duplicate keys the later
			// value wins in the map.
			for (int i = 0; i < param_keys.length; ++i)
			{
				params.put(param_keys[i], param_values[i]);
			}
			FlurryAgent.logEvent(name, params);
		}
	}

	static void LogEvent(String name)
	{
		if (s_instance == null)
			return;
		
		FlurryAgent.logEvent(name);
    
	}


	private static SellevioFlurry GetInstance()
	{
		if (s_instance == null)
		{
			s_instance = new SellevioFlurry();
		}
		return s_instance;
	}
	
	SellevioFlurry()
	{
		SellevioActivity.s_activity.RegisterListener(this);
		FlurryAgent.setLogEnabled(LOG_ENABLED);
		m_started = false;
	}

	
	@Override
	public void onStart() {
		
		if (!m_started)
		{
						
			FlurryAgent.onStartSession(SellevioActivity.s_activity, m_app_id);
			
			m_started = true;

		}
	}

	@Override
	public void onStop()
	{
		if (m_started)
		{
			FlurryAgent.onEndSession(SellevioActivity.s_activity);
			m_started = false;
		}
	}

	@Override
	public void onPause()
	{
		

	}

	@Override
	public void onResume()
	{
		
	}

	@Override
	public void onDestroy() {
		
		
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	private boolean m_started;
	private String m_app_id;

	private static SellevioFlurry s_instance = null;

}
