package com.sellevio.android;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ama.ads.AMAAdMob;
import com.ama.ads.AMAAdMobConfig;
import com.ama.ads.AMAAdMobListener;
import com.ama.ads.AMAAdView;

/**
 * Static facade over the ad library. Callbacks come back to the single instance created by Init,
 * and results reach the renderer as messages with id MSG_AMA_ADS_ID.
 */
public class SellevioAmaAds implements AMAAdMobListener
{
    //
    // Static members
    //
    
    // Singleton
    static SellevioAmaAds m_instance = null;
    
    // Messages IDs   
    static final int MSG_AMA_ADS_ID = 111042222;
    static final int MSG_AMA_ADS_INTERSTITIAL_CLOSED = 0;
    static final int MSG_AMA_ADS_INTERSTITIAL_FAILED = 1;
    
    // Banner
    static AMAAdView m_banner = null;
    
    //
    // Members
    //
    
    // Interstital active
    private boolean m_showing_interstital;
  
    //
    // Operations
    //
    
    // Initialize
    public static void Init()
    {
        // Configure the default entries
        AMAAdMobConfig.setConfigEntry("ConfigTimer", "20000", 0);
        // These defaults are written before any banner or interstitial is requested.
        AMAAdMobConfig.setConfigEntry("ConfigException", "true", 0);
        
        // Create the instance
        m_instance = new SellevioAmaAds();
        
        // Initialize
        m_instance.m_showing_interstital = false;
    }

    // Close the manager
    public static void Close()
    {
        // After Close, ShowInterstitial does nothing and the callbacks post no messages.
        m_instance = null;
    }
        
    // Set a config entry
    public static void SetConfigEntry( String key, String value )
    {
        // Unknown keys are ignored. The key must not be null.
        if ( key.equals("admob_banner_id") )
        {
            AMAAdMobConfig.setConfigEntry("AdMobBannerPlacementID", value, 0);
        }
        else if ( key.equals("admob_interstitial_id") )
        {
            AMAAdMobConfig.setConfigEntry("AdMobInterstitialPlacementID", value, 0);
        }
        else if ( key.equals("admob_splash_interstitial_id") )
        {
            AMAAdMobConfig.setConfigEntry("AdMobSplashInterstitialPlacementID", value, 0);
        }
        else if ( key.equals("millenial_banner_id") )
        {
            AMAAdMobConfig.setConfigEntry("MillenialBannerAPID", value, 0);
        }
        else if ( key.equals("millenial_interstitial_id") )
        {
            AMAAdMobConfig.setConfigEntry("MillenialInterstitialAPID", value, 0);
        }
        else if ( key.equals("chartboost_app_id") )
        {
            AMAAdMobConfig.setConfigEntry("ChartBoostAppID", value, 0);
        }
        else if ( key.equals("chartboost_app_signature_id") )
        {
            AMAAdMobConfig.setConfigEntry("ChartBoostAppSignatureID", value, 0);
        }
    }

    // Show the banner on screen
    public static void ShowBanner()
    {
        // The removal is queued on the UI thread ahead of the add below, so the old banner is gone
        // before the new one is created.
        HideBanner();
        
        SellevioActivity.s_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                RelativeLayout layout = new RelativeLayout(SellevioActivity.s_activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The container sits at the bottom centre of the GL overlay group, so m_view_group
                // must already exist.
                params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
                params.addRule( RelativeLayout.CENTER_HORIZONTAL );
                SellevioActivity.s_activity.m_view_group.addView(layout, params);
                m_banner = AMAAdMob.addAMAAdView(1, layout, SellevioActivity.s_activity, null);
            }
        });
    }
    
    // Remove the banner from screen
    public static void HideBanner()
    {
        if ( m_banner != null )
        {
            SellevioActivity.s_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    View layout = (View)m_banner.getParent();
                    AMAAdMob.removeViewFromParent(m_banner);
                    // The container made by ShowBanner goes with the banner
                    AMAAdMob.removeViewFromParent(layout);
                    m_banner = null;
                }
            });
        }
    }

    // Show an interstitial
    public static void ShowInterstitial()
    {
        if ( m_instance != null )
        {
            // Set a flag that we're showing the interstital.
            // So no matter if the interstital failed or be dismissed, we can call the event back to be unlocked.
            m_instance.m_showing_interstital = true;
            
            // The flag is set before the request is posted, so a callback for this request always
            // finds it set.
            SellevioActivity.s_activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    AMAAdMob.startAMAAdInterstitialActivity(SellevioActivity.s_activity, 3, m_instance);
                }
            });
        }
    }
    
    // Call back when the interstitial is dismissed
    @Override
    public void onDismissAMAAd()
    {
        if ( m_instance != null )
        {
            // Checking and clearing the flag sends at most one message per ShowInterstitial, even
            // if dismissal and failure both fire.
            if ( m_instance.m_showing_interstital )
            {
                // Reset the flag it's just showed.
                m_instance.m_showing_interstital = false;
                
                // Call the interstitial callback for control unlocked imideately when the current interstitial be dismissed.
                SellevioRenderer.SellevioPostMessage(MSG_AMA_ADS_ID, MSG_AMA_ADS_INTERSTITIAL_CLOSED, null);
            }
        }
    }

    @Override
    public void onFailedLoadAMAAd()
    {
    }

    // Call back when the banner failed to load
    @Override
    public void onFailedLoadBanner( AMAAdView banner )
    {
    }

    // Call back when the interstitial failed to load
    @Override
    public void onFailedLoadInterstitial( AMAAdView interstitial )
    {
        // The same guard applies here: whichever of failure or dismissal arrives first is the only
        // one reported.
        if ( m_instance != null )
        {
            if ( m_instance.m_showing_interstital )
            {
                // Reset the flag it's just showed.
                m_instance.m_showing_interstital = false;
                
                // Call the interstitial failed callback for control unlocked when the interstitial we just show be failed.
                SellevioRenderer.SellevioPostMessage(MSG_AMA_ADS_ID, MSG_AMA_ADS_INTERSTITIAL_FAILED, null);
            }
        }
    }
    
    @Override
    public void onLeaveAppAMAAd()
    {
        Log.d("Sellevio", "onLeaveAppAMAAd");
    }
    
    @Override
    public void onLoadAMAAd( AMAAdView ad )
    {
        Log.d("Sellevio", "onLoadAMAAd");
    }
}
