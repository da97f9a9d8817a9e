/*
 * Stand-in for the APK expansion downloader library, which no registry serves: only the members
 * the project calls, written from its callers. Its licence server always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

// Messages from the service to the client, and the start of the service
public class DownloaderClientMarshaller
{
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final String EXTRA_PENDING_INTENT = "EPI";

    // 0 when the main expansion file of this version is there, else starts the service
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) throws NameNotFoundException
    {
        int version_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        File file = new File(Helpers.getSaveFilePath(context), Helpers.getExpansionAPKFileName(context, true, version_code));

        if (file.exists())
        {
            return NO_DOWNLOAD_REQUIRED;
        }

        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
    {
        return new IStub()
        {
            private final Messenger m_messenger = new Messenger(new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message message)
                {
                    // Only state changes reach the client; the library's client handler also
                    // passes progress messages on to onDownloadProgress.
                    if (message.what == MSG_ONDOWNLOADSTATE_CHANGED)
                    {
                        client.onDownloadStateChanged(message.arg1);
                    }
                }
            });

            private final ServiceConnection m_connection = new ServiceConnection()
            {
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    client.onServiceConnected(new Messenger(service));
                }

                public void onServiceDisconnected(ComponentName name)
                {
                }
            };

            private boolean m_bound = false;

            public Messenger getMessenger() { return m_messenger; }

            public void connect(Context c)
            {
                m_bound = c.bindService(new Intent(c, serviceClass), m_connection, Context.BIND_DEBUG_UNBIND);
            }

            public void disconnect(Context c)
            {
                if (m_bound)
                {
                    c.unbindService(m_connection);
                    m_bound = false;
                }
            }
        };
    }
}
