package com.sellevio.android;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in tests: work on the GL thread, waited for, and the engine stand-in's log.
 */
class SellevioHost
{
    // Runs the work on the view's GL thread after what is queued there, and waits for it
    static void onGlThread( SellevioView view, Runnable work ) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(() -> { work.run(); done.countDown(); });
        if ( !done.await(10, TimeUnit.SECONDS) )
        {
            throw new AssertionError("GL thread did not run the work");
        }
    }

    // What reached the engine stand-in, in order
    static List<String> engine()
    {
        List<String> calls = new ArrayList<String>();
        for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag("SellevioEngine") )
        {
            calls.add(item.msg);
        }
        return calls;
    }
}
