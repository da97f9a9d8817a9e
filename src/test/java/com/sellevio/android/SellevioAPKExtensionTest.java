/*
 * Robolectric tests of SellevioAPKExtension: where the main expansion file is looked for, how a
 * download starts through SellevioDownloaderService and then runs on the bound service, and how
 * progress reaches the getters. Download states are checked as the raw numbers the getter returns.
 * The wake lock checked is the latest one the power manager handed out.
 */
package com.sellevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

public class SellevioAPKExtensionTest extends SellevioHost
{
    private final Application m_application = RuntimeEnvironment.getApplication();

    @Test
    public void theMainFileOfThisVersionIsFoundAndNeedsNoDownload() throws Exception
    {
        start();
        // The expected path is the shared obb folder, then the package name, then the main file
        // name built from version 1 and the package name.
        String path = Environment.getExternalStorageDirectory() + "/Android/obb/com.sellevio.android/main.1.com.sellevio.android.obb";

        assertEquals(path, SellevioAPKExtension.GetPath());
        assertFalse(SellevioAPKExtension.CheckPresence());
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        assertTrue(SellevioAPKExtension.CheckPresence());

        // With the file present, StartDownload ends in state 5 and starts no service.
        SellevioAPKExtension.StartDownload();
        assertEquals(5, SellevioAPKExtension.GetDownloadState());
        assertNull(shadowOf(m_application).getNextStartedService());
    }

    @Test
    public void theDownloadIsRefusedByTheLicenceCheckAndCanBePausedAndContinued() throws Exception
    {
        ActivityController<SellevioActivity> controller = create();
        SellevioJavaInterface.SetPublicKey("MIIBIjANBgkq");
        // Once state 4 is set, the latest wake lock is held; the checks below see it released
        // again.
        SellevioAPKExtension.SetDownloadState(4);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        SellevioAPKExtension.StartDownload();
        // Starting records state 1 and an intent for the downloader service, which the test then
        // creates and starts itself.
        assertEquals(1, SellevioAPKExtension.GetDownloadState());
        Intent started = shadowOf(m_application).getNextStartedService();
        assertEquals(SellevioDownloaderService.class.getName(), started.getComponent().getClassName());

        // The host creates the started service and binds the client to it
        ServiceController<SellevioDownloaderService> service = Robolectric.buildService(SellevioDownloaderService.class, started).create().startCommand(0, 1);
        shadowOf(m_application).setComponentNameAndServiceForBindService(new ComponentName(m_application, SellevioDownloaderService.class), service.get().onBind(started));
        // Starting the activity binds it to that service; after the main looper runs, the run has
        // ended in state 15 and the wake lock is released.
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, SellevioAPKExtension.GetDownloadState());
        assertFalse(lock.isHeld());

        // Two toggles in a row leave state 7 once the queued work has run, and a third toggle
        // brings back 15.
        SellevioAPKExtension.TogglePause();
        SellevioAPKExtension.TogglePause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, SellevioAPKExtension.GetDownloadState());
        SellevioAPKExtension.TogglePause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, SellevioAPKExtension.GetDownloadState());
        // Destroying the activity releases the wake lock even though state 4 was set again just
        // before.
        SellevioAPKExtension.SetDownloadState(4);
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void progressIsKeptForTheGetters()
    {
        start();

        // The progress info holds total 1000, progress 250 and speed 12.5, and each is read back
        // by its own getter.
        new SellevioAPKExtension().onDownloadProgress(new DownloadProgressInfo(1000, 250, 12.5f));

        assertEquals(250, SellevioAPKExtension.GetDownloadProgression());
        assertEquals(1000, SellevioAPKExtension.GetDownloadTotal());
        assertEquals(12.5f, SellevioAPKExtension.GetDownloadSpeed(), 0);
    }
}
