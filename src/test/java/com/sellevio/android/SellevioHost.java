/*
 * Gives each test a SellevioActivity built by Robolectric, keeping its controller in m_controller
 * so the @After method can close whatever start or create built. Work meant for the GL thread is
 * queued on the view while the caller blocks on a latch until it has run. The engine's calls are
 * read back from Robolectric's captured log lines tagged SellevioEngine, and Recorder turns
 * listener callbacks into plain strings that tests compare.
 */
package com.sellevio.android;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.content.Intent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part in tests: the activity, work on the GL thread, waited for, and the engine
 * stand-in's log. The activity a test made is destroyed after it, as its process would end.
 */
@RunWith(RobolectricTestRunner.class)
abstract class SellevioHost
{
    /**
     * Stays null in a test that never calls create, directly or through start; destroy then has
     * nothing to close.
     */
    ActivityController<SellevioActivity> m_controller;

    // The activity as the launcher starts it: created, started and resumed
    ActivityController<SellevioActivity> start()
    {
        // Each step returns the same controller that create stored; postCreate gets null because
        // there is no saved state to restore.
        return create().start().postCreate(null).resume().visible();
    }

    ActivityController<SellevioActivity> create()
    {
        m_controller = Robolectric.buildActivity(SellevioActivity.class).create();
        return m_controller;
    }

    @After
    public void destroy()
    {
        if ( m_controller != null )
        {
            m_controller.close();
        }
    }

    // Runs the work on the view's GL thread after what is queued there, and waits for it
    static void onGlThread( SellevioView view, Runnable work ) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        // countDown runs only if the work returns normally; a throwing task ends in the ten-second
        // timeout below.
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

    // The display's part: a surface of that size, then one frame
    static void display( SellevioView view, int width, int height ) throws InterruptedException
    {
        // The second call is queued only after the first has run, so the frame is drawn at the new
        // size.
        onGlThread(view, () -> view.m_renderer.onSurfaceChanged(null, width, height));
        onGlThread(view, () -> view.m_renderer.onDrawFrame(null));
    }

    // A listener that records the lifecycle events it gets
    static class Recorder implements ISellevioActivityListener
    {
        final List<String> events = new ArrayList<String>();
        boolean claim;

        Recorder( boolean claim ) { this.claim = claim; }

        public void onStart() { events.add("start"); }
        public void onStop() { events.add("stop"); }
        public void onPause() { events.add("pause"); }
        public void onResume() { events.add("resume"); }
        public void onDestroy() { events.add("destroy"); }
        public boolean onBackPressed() { events.add("back"); return claim; }
        public boolean onActivityResult( int request_code, int result_code, Intent data ) { events.add("result " + request_code); return claim; }
    }
}
