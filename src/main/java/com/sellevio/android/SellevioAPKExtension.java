package com.sellevio.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.os.PowerManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

/**
 * Lazily created singleton around the expansion downloader client. Progress, state and the wake
 * lock are static, so the getters work before any instance exists. Every method that builds the
 * instance needs SellevioActivity.s_activity to be set.
 */
public class SellevioAPKExtension implements IDownloaderClient, ISellevioActivityListener
{
    // Instance
    private static SellevioAPKExtension s_instance = null;

    // Downloader
    private IDownloaderService m_remote_service;

    // Stub
    private IStub m_downloader_client_stub;
    
    // Status
    private static int s_current_state = 0;

    // Wake lock
    private static PowerManager.WakeLock m_wake_lock = null; 
        
    // Progress
    private static long s_download_progression = 0;
    private static long s_download_total = 0;
    private static float s_download_speed = 0;
    
    // Pause
    private static boolean s_changing_pause_state = false;
    private static boolean s_paused = false;
    
    // Returns the path where should be located the APK extension
    public static String GetPath()
    {
        CheckInstance();
        
        // Stays 0 if the package lookup fails, so a path is still returned, built with version 0.
        int version_code = 0;
        
        try
        {
            version_code = SellevioActivity.s_activity.getPackageManager().getPackageInfo(SellevioActivity.s_activity.getPackageName(), 0).versionCode;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
        }
        
        // The file name is derived from the version code, so a different versionCode gives a
        // different expected file.
        return Helpers.getSaveFilePath(SellevioActivity.s_activity) + "/" + Helpers.getExpansionAPKFileName(SellevioActivity.s_activity, true, version_code);
    }
    
    // Check if the downloaded expansion is present
    public static boolean CheckPresence()
    {
        String path = GetPath();
        
        File file = new File(path);
        // Only existence is checked; the size and content are not.
        return file.exists();        
    }
    
    // Start the download
    public static void StartDownload()
    {     
        CheckInstance();
        
        // Release previous wake lock
        if ( m_wake_lock != null )
        {
            // Dropped here so that the next STATE_DOWNLOADING acquires a fresh lock; SetDownloadState
            // only acquires when the field is null.
            m_wake_lock.release();
            m_wake_lock = null;
        }
        
        // Reset pause state
        s_paused = false;
        // Clears a toggle left pending by an earlier run, which would otherwise keep TogglePause
        // blocked.
        s_changing_pause_state = false;
        
        Intent launch_intent = SellevioActivity.s_activity.getIntent();
        // A notification tap reopens this activity class with the launch action and categories
        // copied. CLEAR_TOP with NEW_TASK brings the running task forward and clears activities
        // above it, instead of stacking a new copy.
        Intent notifier_intent = new Intent(SellevioActivity.s_activity, SellevioActivity.s_activity.getClass());
        notifier_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifier_intent.setAction(launch_intent.getAction());
        
        if ( launch_intent.getCategories() != null )
        {
            for ( String category : launch_intent.getCategories() )
            {
                notifier_intent.addCategory(category);
            }
        }

        // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and refreshes its
        // extras.
        PendingIntent pending_intent = PendingIntent.getActivity(SellevioActivity.s_activity, 0, notifier_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set before the service call, so pollers see a change before the first callback arrives.
        s_current_state = 1;
        
        int start_result = 0;
        
        try
        {
            // Start download
            start_result = DownloaderClientMarshaller.startDownloadServiceIfRequired(SellevioActivity.s_activity, pending_intent, SellevioDownloaderService.class);
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            SetDownloadState(STATE_FAILED);
            e.printStackTrace();
            return;
        }
        
        // NO_DOWNLOAD_REQUIRED is reported as STATE_COMPLETED directly, without any service
        // callbacks.
        if ( start_result == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED )
        {
            SetDownloadState(STATE_COMPLETED);
        }
    }
    
    // Set the download state
    @SuppressLint("Wakelock")
    public static void SetDownloadState(int state)
    {
        CheckInstance();
        
        // STATE_DOWNLOADING is the only state that holds the wake lock. It is acquired once and kept
        // until any other state arrives or the activity is destroyed.
        if ( state == STATE_DOWNLOADING )
        {
            // Reaching STATE_DOWNLOADING or STATE_PAUSED_BY_REQUEST ends a pending pause toggle and
            // reopens TogglePause.
            s_changing_pause_state = false;
            
            if ( m_wake_lock == null )
            {
                PowerManager pm = (PowerManager)SellevioActivity.s_activity.getSystemService(Context.POWER_SERVICE);
                m_wake_lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sellevio");
                m_wake_lock.acquire();
            }
        }
        else
        {
            if ( m_wake_lock != null )
            {
                m_wake_lock.release();
                m_wake_lock = null;
            }
            
            if ( state == STATE_PAUSED_BY_REQUEST )
            {
                s_changing_pause_state = false;
            }
        }

        s_current_state = state;
    }

    // Return the current state
    public static int GetDownloadState()
    {
        return s_current_state;
    }
    
    // Return the progression in bytes
    public static long GetDownloadProgression()
    {
        return s_download_progression;
    }
    
    // Return the total size in bytes
    public static long GetDownloadTotal()
    {
        return s_download_total;
    }
    
    // Return the speed in bytes/seconds
    public static float GetDownloadSpeed()
    {
        return s_download_speed;
    }
    
    // Toggle the pause state
    public static void TogglePause()
    {
        CheckInstance();

        // Ignored until the service proxy exists, and while a previous toggle is still unanswered.
        if ( s_changing_pause_state == false && s_instance.m_remote_service != null )
        {
            s_changing_pause_state = true;
            // s_paused records the requested side; the confirmed state only arrives later through
            // SetDownloadState.
            s_paused = ( s_paused == false );
            
            if ( s_paused )
            {
                s_instance.m_remote_service.requestPauseDownload();               
            }
            else
            {
                s_instance.m_remote_service.requestContinueDownload();
            }
        }
    }
    
    // Check we have an instance
    private static void CheckInstance()
    {
        if ( s_instance == null )
        {
            // The constructor stores itself in s_instance and registers for activity events.
            new SellevioAPKExtension();
        }
    }
    
    // Constructor
    SellevioAPKExtension()
    {
        s_instance = this;
        
        // Service callbacks reach this object through the stub, which is connected and
        // disconnected in onStart and onStop.
        m_downloader_client_stub = DownloaderClientMarshaller.CreateStub(this, SellevioDownloaderService.class);
        
        SellevioActivity.s_activity.RegisterListener(this);
    }
    
    // Service connected
    @Override
    public void onServiceConnected(Messenger m)
    {
        // Handing the client messenger to the service is what makes it send state and progress
        // callbacks.
        m_remote_service = DownloaderServiceMarshaller.CreateProxy(m);
        m_remote_service.onClientUpdated(m_downloader_client_stub.getMessenger());
    }
    
    // Status changed
    @Override
    public void onDownloadStateChanged(int new_state)
    {
        SetDownloadState(new_state);
    }
    
    // Progress
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        s_download_progression = progress.mOverallProgress;
        s_download_total = progress.mOverallTotal;
        s_download_speed = progress.mCurrentSpeed;
    }
    
    // Connect the downloader client stub
    @Override
    public void onStart()
    {
        if ( m_downloader_client_stub != null )
        {
            m_downloader_client_stub.connect(SellevioActivity.s_activity);
        }
    }
    
    // Disconnect the downloader client stub
    @Override
    public void onStop()
    {
        if ( m_downloader_client_stub != null )
        {
            m_downloader_client_stub.disconnect(SellevioActivity.s_activity);
        }
    }
    
    // Called on pause
    @Override
    public void onPause()
    {
    }

    // Called on resume
    @Override
    public void onResume()
    {
    }
    
    // Called when the activity is destroyed
    @Override
    public void onDestroy()
    {
        // The singleton and the wake lock are dropped; the next static call builds and registers a
        // new instance.
        s_instance = null;
        
        if ( m_wake_lock != null )
        {
            m_wake_lock.release();
            m_wake_lock = null;
        }
    }
    
    // Called on activity result
    @Override
    public boolean onActivityResult(int request_code, int result_code, Intent data)
    {
        return false;
    }
    
    // Called on back button pressed
    @Override
    public boolean onBackPressed()
    {
        return false;
    }
}
