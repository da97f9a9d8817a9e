/*
 * Bridges static calls into the Burstly ad SDK for offerwall interstitials and a virtual-currency
 * balance. Init must run first: it creates the singleton m_instance and, on the UI thread,
 * initializes the SDK and registers for activity lifecycle callbacks, where onResume attaches the
 * currency listener and polls the balance and onPause detaches it. Interstitials are addressed by
 * an index that is returned at once while the object itself is built later on the UI thread. Ad
 * failures and dismissals reach the native side through SellevioRenderer.SellevioPostMessage with
 * MSG_BURSTLY_ID and one of the two argument constants below.
 */
package com.sellevio.android;

import android.content.Intent;
import android.util.Log;

import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.conveniencelayer.BurstlyBaseAd;
import com.burstly.lib.conveniencelayer.BurstlyInterstitial;
import com.burstly.lib.conveniencelayer.BurstlyListenerAdapter;
import com.burstly.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.lib.conveniencelayer.events.AdFailEvent;
import com.burstly.lib.currency.BalanceUpdateInfo;
import com.burstly.lib.feature.currency.ICurrencyListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class SellevioBurstly implements ICurrencyListener, ISellevioActivityListener {
	
	static final int MSG_BURSTLY_ID = 173151420;
	static final int MSG_BURSTLY_INTERSTITIAL_DONE = 0;
	static final int MSG_BURSTLY_INTERSTITIAL_FAIL = 1;
	
	
	private String m_currency_key;
	private Vector<BurstlyInterstitial> m_interstitials;
	// Slots handed out by CreateInterstitialInternal that the UI thread has not filled yet
	private Vector<Integer> m_reserved;
	/**
	 * Local cache of the balance; didUpdateBalance overwrites it with the SDK's value, so an
	 * AddBalance increment shows immediately but lasts only until the next update.
	 */
	private int m_balance;
	
	public static void Init(final String app_id, final String currency_key)
	{
		// m_instance is set synchronously, before the SDK init runs on the UI thread, so static
		// calls made right after Init find an instance.
		m_instance = new SellevioBurstly();
		m_instance.m_currency_key = currency_key;
        SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	Log.d("Sellevio", "[Burstly] init with id=" + app_id);
            	Burstly.init(SellevioActivity.s_activity, app_id);
            	
            	SellevioActivity.s_activity.RegisterListener(m_instance);
            }
        });
	}
	
	public static void Close()
	{
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	Burstly.deinit();
            	// Cleared on the UI thread after deinit, so UI runnables queued before Close still
            	// see the instance.
            	m_instance = null;
            }
        });
	}
	
	/**
	 * Returns the slot index at once; the interstitial fills that slot only after the UI-thread
	 * runnable in CreateInterstitialInternal runs.
	 */
	public static int CreateInterstitial(final String id)
	{
		return m_instance.CreateInterstitialInternal(id);
	}
	
	
	public static void ShowInterstitial(final int index)
	{
		// Posts from one non-UI thread run in order, so a show issued after its create finds the
		// slot filled.
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	BurstlyInterstitial inter = m_instance.m_interstitials.get(index);
        		inter.showAd();
            }
        });
	}
	
	public static void CloseInterstitial(final int index)
	{
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	// Only empties the slot so CreateInterstitialInternal can reuse the index; the ad
            	// object is not shut down here.
            	m_instance.m_interstitials.set(index, null);
            }
        });

	}

	public static void CheckBalance()
	{
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	try
		        {
            		Log.d("Sellevio", "[Burstly] CheckBalance");
		        	Burstly.getCurrencyManager().checkForUpdate();
		        }
		        catch (Exception e)
		        {
		        	Log.e("Sellevio", "[Burstly] Exception while checking for updated balance" + e.toString());
		        }
            }
        });
	}

	public static int GetBalance()
	{
		return m_instance.m_balance;
	}
	
	public static void AddBalance(final int incr)
	{
		// The cache changes at once on the calling thread while the SDK call is posted. A negative
		// increment such as -30 becomes decreaseBalance(30).
		m_instance.m_balance += incr;
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	try
	            {
	            	if (incr < 0)
	            	{
	            		Burstly.getCurrencyManager().decreaseBalance(-incr, m_instance.m_currency_key);
	            	}
	            	else
	            	{
	            		Burstly.getCurrencyManager().increaseBalance(incr, m_instance.m_currency_key);
	            	}
	            } 
	            catch (Exception e)
	            {
	            	Log.e("Sellevio", "Burstly: exception while adding balance" + e.toString());
	            }
	    	}
		});
		
	}
	
	
	/**
	 * Example: slots [A, null, null] with none reserved make the loop end on index 2; an empty
	 * vector gives index 0 by appending a null.
	 */
	public int CreateInterstitialInternal(final String id)
	{
		int index = -1;
		// Looks for a null slot that is not reserved, to reuse. Scanning the whole list means the
		// highest free index wins.
		for (int i = 0; i < m_interstitials.size(); ++i)
		{
			if (m_interstitials.get(i) == null && !m_reserved.contains(i))
			{
				m_interstitials.set(i, null);
				index = i;
			}
		}
		if (index == -1)
		{
			index = m_interstitials.size();
			m_interstitials.add(null);
		}
		// The reservation stops a second create, made before this UI runnable runs, from picking
		// the same still-null slot.
		m_reserved.add(index);
		
		final int _index = index;
		SellevioActivity.s_activity.runOnUiThread(new Runnable() {
            public void run()
            {
		        BurstlyInterstitial inter = new BurstlyInterstitial(SellevioActivity.s_activity, id, "Offerwall", false );
		        inter.addBurstlyListener(m_offerwall_listener);
		        m_interstitials.set(_index, inter);
		        // Integer.valueOf makes this remove by value; remove(int) would remove by position
		        // instead.
		        m_reserved.remove(Integer.valueOf(_index));
            }
        });
		
		return index;
	}
	public SellevioBurstly()
	{
		m_interstitials = new Vector<BurstlyInterstitial>();
		m_reserved = new Vector<Integer>();
		m_balance = 0;
	}

	private static SellevioBurstly m_instance;

	
	
	/**
	 * One listener instance is shared by every interstitial, so its messages do not say which
	 * index they concern.
	 */
	private BurstlyListenerAdapter m_offerwall_listener = new BurstlyListenerAdapter()
    {
    	private Timer timer = new Timer();
        public void onFail (final BurstlyBaseAd ad, final AdFailEvent event) {				
        	Log.d("Sellevio", "[Burstly] Interstitial failed");
        	SellevioRenderer.SellevioPostMessage(MSG_BURSTLY_ID, MSG_BURSTLY_INTERSTITIAL_FAIL, null);
        }
        public void onDismissFullscreen (final BurstlyBaseAd ad, final AdDismissFullscreenEvent event) {				
        	Log.d("Sellevio", "[Burstly] onDismissFullscreen");
        	SellevioRenderer.SellevioPostMessage(MSG_BURSTLY_ID, MSG_BURSTLY_INTERSTITIAL_DONE, null);
        	
        	// The Timer thread calls CheckBalance 5000 ms after a dismissal; CheckBalance then
        	// posts the actual SDK call to the UI thread.
        	timer.schedule(new TimerTask() {
        	    public void run() { CheckBalance(); }
        	}, 5000);
        	
        }

    };

    
    @Override
	public void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> result) {
		Log.d("Sellevio", "[Burstly] Failed to update balance");
	}

	@Override
	public void didUpdateBalance(Map<String, BalanceUpdateInfo> result) {
		
		// Takes the balance for m_currency_key from the currency manager rather than from the
		// result map, replacing the local cache.
		m_balance = Burstly.getCurrencyManager().getBalance( m_currency_key );
        Log.d("Sellevio", "[Burstly] New balance: " + m_balance);
		
	}

	@Override
	public void onStart() {
		
		
	}

	@Override
	public void onStop() {
	
		
	}

	@Override
	public void onPause() {
		Burstly.getCurrencyManager().removeCurrencyListener(this);
        Burstly.onPauseActivity(SellevioActivity.s_activity);

	}

	@Override
	public void onResume() {
		 Burstly.onResumeActivity(SellevioActivity.s_activity);
	     // The listener is detached in onPause and reattached here, followed by a balance poll, so
	     // changes made while paused are fetched.
	     Burstly.getCurrencyManager().addCurrencyListener(this);

	     CheckBalance();
	}

	@Override
	public void onDestroy() {
		Burstly.onDestroyActivity(SellevioActivity.s_activity);
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
}
