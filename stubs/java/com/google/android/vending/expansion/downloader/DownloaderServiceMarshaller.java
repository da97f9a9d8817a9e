/*
 * Stand-in for the APK expansion downloader library, which no registry serves: only the members
 * the project calls, written from its callers. Its licence server always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

// Messages from the client to the service
public class DownloaderServiceMarshaller
{
    public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

    public static IDownloaderService CreateProxy(final Messenger service)
    {
        return new IDownloaderService()
        {
            private void send(int what, Messenger reply_to)
            {
                Message message = Message.obtain(null, what);
                message.replyTo = reply_to;
                try
                {
                    service.send(message);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }

            public void requestPauseDownload() { send(MSG_REQUEST_PAUSE_DOWNLOAD, null); }

            public void requestContinueDownload() { send(MSG_REQUEST_CONTINUE_DOWNLOAD, null); }

            public void onClientUpdated(Messenger clientMessenger) { send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger); }
        };
    }
}
