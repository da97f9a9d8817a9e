/*
 * Exercises the static SellevioJavaInterface calls once start has brought up an activity, reading
 * each effect back through Robolectric: the locale set by the test's qualifiers, shadowed Build
 * fields, the next started intent, the latest wake lock, or a freshly made downloader service.
 */
package com.sellevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;

public class SellevioJavaInterfaceTest extends SellevioHost
{
    @Test
    @Config(qualifiers = "fr-rFR")
    public void deviceFactsComeFromTheLocaleAndBuild()
    {
        start();
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 2");

        assertEquals(SellevioJavaInterface.LANGUAGE_FRENCH, SellevioJavaInterface.GetLanguage());
        // The qualifier's two-letter region FR is expected back as the three-letter code FRA.
        assertEquals("FRA", SellevioJavaInterface.GetCountry());
        assertEquals("Acme Phone 2", SellevioJavaInterface.GetDeviceName());
        assertEquals(Build.VERSION.RELEASE, SellevioJavaInterface.GetOSVersion());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void aLanguageWithoutItsCaseFallsBackToEnglish()
    {
        start();

        assertEquals(SellevioJavaInterface.LANGUAGE_ENGLISH, SellevioJavaInterface.GetLanguage());
        assertEquals("JPN", SellevioJavaInterface.GetCountry());
    }

    @Test
    public void userDataIsKeptAndAMissingKeyGivesEmpty()
    {
        start();

        // A key that was never set is reported absent and reads back as an empty string, not null.
        assertFalse(SellevioJavaInterface.HasUserData("level"));
        assertEquals("", SellevioJavaInterface.GetUserData("level"));
        SellevioJavaInterface.SetUserData("level", "12");
        assertTrue(SellevioJavaInterface.HasUserData("level"));
        assertEquals("12", SellevioJavaInterface.GetUserData("level"));
    }

    @Test
    public void openURLStartsTheBrowser()
    {
        SellevioActivity activity = start().get();

        SellevioJavaInterface.OpenURL("https://example.com/news");

        // Null if OpenURL started nothing, in which case the next line throws NullPointerException
        // instead of failing an assertion.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
    }

    @Test
    public void keepingTheScreenOnHoldsOneWakeLockUntilSleepIsAllowed()
    {
        start();

        // Both false calls come before the lock is read, so only the latest lock made is checked;
        // the second true must leave it released.
        SellevioJavaInterface.EnableDeviceSleep(false);
        SellevioJavaInterface.EnableDeviceSleep(false);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        SellevioJavaInterface.EnableDeviceSleep(true);
        assertFalse(lock.isHeld());
        SellevioJavaInterface.EnableDeviceSleep(true);
        assertFalse(lock.isHeld());
    }

    @Test
    public void thePublicKeyIsStoredForTheDownloaderLicenceCheck()
    {
        start();

        SellevioJavaInterface.SetPublicKey("MIIBIjANBgkq");

        // A new service instance, never started by the system, still gives the key, so
        // SetPublicKey keeps it outside any one instance.
        assertEquals("MIIBIjANBgkq", new SellevioDownloaderService().getPublicKey());
    }
}
