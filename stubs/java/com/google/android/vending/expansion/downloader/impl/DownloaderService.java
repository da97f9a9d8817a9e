/*
 * Stand-in for the APK expansion downloader library, which no registry serves: only the members
 * the project calls, written from its callers. Its licence server always refuses.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Service base class: checks the licence with the app's public key, then would download. The
 * licence server stand-in always refuses, so the state is STATE_FAILED_UNLICENSED and nothing is
 * downloaded.
 */
public abstract class DownloaderService extends Service
{
    private int m_state = 0;
    private int m_state_before_pause = 0;
    private Messenger m_client = null;

    private final Messenger m_messenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
            case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                m_state_before_pause = m_state;
                // Pausing here only saves the current state and reports STATE_PAUSED_BY_REQUEST at
                // once, unlike the library's service, which also halts the download it is running.
                setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                // Continuing only re-sends the state saved at the last pause, so a refused licence
                // comes back as STATE_FAILED_UNLICENSED, unlike the library's service, which
                // resumes the download.
                setState(m_state_before_pause);
                break;
            case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                m_client = message.replyTo;
                if (m_state != 0)
                {
                    setState(m_state);
                }
                break;
            }
        }
    });

    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent)
    {
        return m_messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (!checkLicence(getPublicKey()))
        {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        return START_NOT_STICKY;
    }

    // The licence server stand-in: it refuses every key
    private boolean checkLicence(String public_key)
    {
        Log.d("DownloaderService", "licence check with key " + public_key + ": refused");
        return false;
    }

    private void setState(int state)
    {
        m_state = state;
        if (m_client != null)
        {
            try
            {
                m_client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }
}
