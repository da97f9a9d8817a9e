/*
 * Stand-in for the APK expansion downloader library, which no registry serves: only the members
 * the project calls, written from its callers. Its licence server always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

public class Helpers
{
    // The obb folder of the package on external storage
    public static String getSaveFilePath(Context c)
    {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode)
    {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }
}
