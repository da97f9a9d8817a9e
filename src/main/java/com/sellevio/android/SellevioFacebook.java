/*
 * Wraps the Facebook SDK's active Session behind static calls. Init runs once: it stores the app
 * id, builds a status callback that logs each state and recreates the session after an error,
 * registers for activity callbacks and creates the first session. CreateSession builds a new
 * active session only when none exists or the current one is closed, so Login, Logout and the
 * accessors can read Session.getActiveSession() directly. Login results return through
 * onActivityResult, which hands them to the session.
 */
package com.sellevio.android;

import android.content.Intent;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

public class SellevioFacebook implements ISellevioActivityListener {


	public static void Init(String application_id)
	{
        // A repeated Init is ignored while an instance exists; once onDestroy clears it, the next
        // Init rebuilds and re-registers everything.
        if (m_instance == null)
        {
            m_instance = new SellevioFacebook();
            m_instance.m_application_id = application_id;
            
            m_instance.m_callback = new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    LogState(state);
                    
                    // After an error a fresh session is installed so a later Login has one that
                    // can open.
                    if (exception != null)
                    	CreateSession();
                }
            };
            
            SellevioActivity.s_activity.RegisterListener(m_instance);
            Log.d("Sellevio", "Facebook: init");
            CreateSession();
        }
	}

    static void LogState(SessionState state)
    {
        if (state == SessionState.CLOSED)
            Log.d("Sellevio", "State closed");
        else if (state == SessionState.CLOSED_LOGIN_FAILED)
            Log.d("Sellevio", "State closed login failed");
        else if (state == SessionState.CREATED)
            Log.d("Sellevio", "State created");
        else if (state == SessionState.CREATED_TOKEN_LOADED)
            Log.d("Sellevio", "State created token loaded");
        else if (state == SessionState.OPENED)
            Log.d("Sellevio", "State opened");
        else if (state == SessionState.OPENED_TOKEN_UPDATED)
            Log.d("Sellevio", "State opened token updated");
        else if (state == SessionState.OPENING)
            Log.d("Sellevio", "State opening");
        else
            Log.d("Sellevio", "State unknwown");
    }
    static private void CreateSession()
    {
        Session session = Session.getActiveSession();
        // Example: a session left CLOSED_LOGIN_FAILED is replaced, while one in CREATED or OPENED
        // is kept.
        if ( session == null || session.getState().isClosed()) {
        	
        	Session.setActiveSession(new Session.Builder(SellevioActivity.s_activity).setApplicationId(m_instance.m_application_id).build());
        }
    }

  	public static void Login()
  	{
        Log.d("Sellevio", "Facebook: login");
  		// An open session is left as is; otherwise openForRead starts the login, and its result
  		// arrives through onActivityResult and m_callback.
  		if (!Session.getActiveSession().isOpened())
  		{
  			Log.d("Sellevio", "Facebook: login not opened");
  			Session.getActiveSession().openForRead(new Session.OpenRequest(SellevioActivity.s_activity).setCallback(m_instance.m_callback));
  		}
        else
        {
            Log.d("Sellevio", "Facebook: login opened");
        }
  	}
  	
  	public static void Logout()
  	{
  		if (!Session.getActiveSession().isClosed())
      	{
  			Session.getActiveSession().closeAndClearTokenInformation();
  			// Installing a new, unopened session keeps IsConnected false and lets Login open
  			// again.
  			CreateSession();
      	}
  	}
  	
  	public static String GetAccessToken()
  	{
      return Session.getActiveSession().getAccessToken();
  	}

    public static boolean IsConnected()
    {
        return Session.getActiveSession().isOpened();
    }

	  	private String m_application_id;
	  	private Session.StatusCallback m_callback;
	    private static SellevioFacebook m_instance = null;
	
		@Override
		public void onStart()
		{
		}
	
		@Override
		public void onStop()
		{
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
		public void onDestroy()
		{
			m_instance = null;
		}
	
		@Override
		public boolean onBackPressed()
		{
			return false;
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data)
		{
            // Returns the session's answer to whether the result was handled.
            return Session.getActiveSession().onActivityResult(SellevioActivity.s_activity, requestCode, resultCode, data);
		}
    

}
