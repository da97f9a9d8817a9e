/*
 * The key is read from the static field on every call, so SetPublicKey must run before the
 * service's licence check asks for it.
 */
package com.sellevio.android;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion downloader service. Its licence check uses the key given to
 * SellevioJavaInterface.SetPublicKey.
 */
public class SellevioDownloaderService extends DownloaderService
{
    @Override
    public String getPublicKey()
    {
        return SellevioJavaInterface.m_public_key;
    }
}
