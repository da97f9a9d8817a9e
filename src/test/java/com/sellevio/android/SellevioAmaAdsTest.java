/*
 * Robolectric tests of SellevioAmaAds and SellevioAmaGMG on top of the ad and more-games
 * libraries. They check that config keys reach the ad config under the library's names, that the
 * banner view is placed and removed, and that interstitial shows post messages to the engine. The
 * more-games switch is read from an asset config through SellevioActivity.s_activity, which
 * enabledWith swaps out for a single call.
 */
package com.sellevio.android;

import static com.sellevio.android.SellevioHost.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ama.GMGActivity;
import com.ama.ads.AMAAdMobConfig;
import com.ama.ads.AMAAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class SellevioAmaAdsTest extends SellevioHost
{
    @Test
    public void configEntriesReachTheAdConfigUnderTheirNames()
    {
        start();
        SellevioAmaAds.Init();
        String[] keys = { "admob_banner_id", "admob_interstitial_id", "admob_splash_interstitial_id", "millenial_banner_id",
                "millenial_interstitial_id", "chartboost_app_id", "chartboost_app_signature_id" };
        String[] names = { "AdMobBannerPlacementID", "AdMobInterstitialPlacementID", "AdMobSplashInterstitialPlacementID", "MillenialBannerAPID",
                "MillenialInterstitialAPID", "ChartBoostAppID", "ChartBoostAppSignatureID" };

        for ( int i = 0; i < keys.length; ++i )
        {
            // Each game key is stored under its paired name; for example, admob_banner_id becomes
            // AdMobBannerPlacementID.
            SellevioAmaAds.SetConfigEntry(keys[i], "id" + i);
            assertEquals("id" + i, AMAAdMobConfig.getConfigEntry(names[i], 0));
        }
        // A key outside the list adds nothing, and after Init ConfigTimer reads 20000.
        SellevioAmaAds.SetConfigEntry("unknown", "x");
        assertNull(AMAAdMobConfig.getConfigEntry("unknown", 0));
        assertEquals("20000", AMAAdMobConfig.getConfigEntry("ConfigTimer", 0));
    }

    /**
     * Collects ad views anywhere under the group, descending into nested groups, so a banner
     * wrapped in a layout is still found.
     */
    private static List<View> banners( ViewGroup group )
    {
        List<View> found = new ArrayList<View>();
        for ( int i = 0; i < group.getChildCount(); ++i )
        {
            View child = group.getChildAt(i);
            if ( child instanceof AMAAdView )
                found.add(child);
            else if ( child instanceof ViewGroup )
                found.addAll(banners((ViewGroup)child));
        }
        return found;
    }

    @Test
    public void theBannerIsShownAtTheBottomCentreAndHidden()
    {
        SellevioActivity activity = start().get();
        SellevioAmaAds.Init();
        SellevioAmaAds.SetConfigEntry("admob_banner_id", "banner-1");

        SellevioAmaAds.ShowBanner();
        // A second show while a banner is up adds no second view.
        SellevioAmaAds.ShowBanner();
        List<View> shown = banners(activity.m_view_group);
        assertEquals(1, shown.size());
        // The rules sit on the banner's parent, the layout wrapping it, which is pinned to the
        // bottom and centred across the screen.
        int[] rules = ((RelativeLayout.LayoutParams)((View)shown.get(0).getParent()).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

        SellevioAmaAds.HideBanner();
        assertTrue(banners(activity.m_view_group).isEmpty());
    }

    @Test
    public void eachInterstitialShowPostsOneMessageUntilClose()
    {
        start();
        SellevioAmaAds.Init();
        String posted = "SellevioPostMessage " + SellevioAmaAds.MSG_AMA_ADS_ID;

        SellevioAmaAds.SetConfigEntry("admob_interstitial_id", "inter-1");
        // With an id set, a show posts 0; with an empty id it posts 1; after Close, a show posts
        // nothing.
        SellevioAmaAds.ShowInterstitial();
        SellevioAmaAds.SetConfigEntry("admob_interstitial_id", "");
        SellevioAmaAds.ShowInterstitial();
        SellevioAmaAds.Close();
        SellevioAmaAds.ShowInterstitial();

        assertEquals(Arrays.asList(posted + " 0 []", posted + " 1 []"), engine());
    }

    @Test
    public void moreGamesIsEnabledByTheConfigAndShowOpensItsScreen() throws Exception
    {
        SellevioActivity activity = start().get();

        // The host activity's own assets turn the feature on; an active of 0 or a missing active
        // attribute turns it off.
        assertTrue(SellevioAmaGMG.IsEnabled());
        assertFalse(enabledWith("<gmg active=\"0\"/>"));
        assertFalse(enabledWith("<gmg/>"));

        SellevioAmaGMG.Show();
        assertEquals(GMGActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // IsEnabled read from an activity whose assets hold the given config
    private static boolean enabledWith( String config ) throws Exception
    {
        // Writes a zip whose single entry is assets/gmg/config.xml and adds it as an asset path,
        // so the AssetManager reads the given text there.
        File apk = File.createTempFile("gmg", ".apk");
        try ( ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)) )
        {
            zip.putNextEntry(new ZipEntry("assets/gmg/config.xml"));
            zip.write(config.getBytes("UTF-8"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        SellevioActivity host = SellevioActivity.s_activity;
        // s_activity is swapped for an activity returning these assets and put back in finally, so
        // the real host stays in place afterwards.
        SellevioActivity.s_activity = new SellevioActivity() { @Override public AssetManager getAssets() { return assets; } };
        try
        {
            return SellevioAmaGMG.IsEnabled();
        }
        finally
        {
            SellevioActivity.s_activity = host;
        }
    }
}
