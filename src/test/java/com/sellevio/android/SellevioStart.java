/*
 * Takes the launcher from the package manager's launch intent and loads its class by name, so the
 * run follows whatever the manifest names, then reaches the GL view through a cast to
 * SellevioActivity.
 */
package com.sellevio.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric is the host. It starts the manifest's launcher activity, then plays the
 * display's part: an 800x480 surface and a few frames on the GL thread. Then the activity is
 * destroyed. The log, the engine stand-in's lines among it, goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class SellevioStart
{
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception
    {
        // Echoes each log line to standard output as it is written, besides keeping it in
        // Robolectric's log.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sellevio.android");
        Class<? extends Activity> launcher = (Class<? extends Activity>)Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

        // Throws ClassCastException if the launcher is not a SellevioActivity.
        SellevioView view = ((SellevioActivity)controller.get()).m_gl_view;
        SellevioHost.onGlThread(view, () -> view.m_renderer.onSurfaceCreated(null, null));
        SellevioHost.onGlThread(view, () -> view.m_renderer.onSurfaceChanged(null, 800, 480));
        for ( int i = 0; i < 3; ++i )
        {
            SellevioHost.onGlThread(view, () -> view.m_renderer.onDrawFrame(null));
        }

        // setup already ran create through visible; this class has no @After, so the activity is
        // ended here.
        controller.pause().stop().destroy();
    }
}
