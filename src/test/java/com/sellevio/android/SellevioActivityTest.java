/*
 * Robolectric tests of SellevioActivity, SellevioView and the renderer. Each check reads the
 * engine calls the host records as strings of a call name and its arguments. Each test starts the
 * activity through SellevioHost and drives UI callbacks directly. Because input only reaches the
 * renderer through the view's queue, queued GL work is run with onGlThread before the record is
 * read.
 */
package com.sellevio.android;

import static com.sellevio.android.SellevioHost.display;
import static com.sellevio.android.SellevioHost.engine;
import static com.sellevio.android.SellevioHost.onGlThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class SellevioActivityTest extends SellevioHost
{
    @Test
    public void startInitialisesTheEngineOnTheFirstSizeAndRunsEachFrame() throws Exception
    {
        SellevioActivity activity = start().get();
        SellevioRenderer renderer = activity.m_gl_view.m_renderer;
        assertTrue(activity.m_video.m_surface_view.isAttachedToWindow());
        assertSame(activity.m_view_group, activity.m_gl_view.getParent());

        // The first surface creation comes before any size is known and records nothing; the
        // engine is only initialised after display gives a size.
        onGlThread(activity.m_gl_view, () -> renderer.onSurfaceCreated(null, null));
        display(activity.m_gl_view, 800, 480);
        onGlThread(activity.m_gl_view, () -> renderer.onSurfaceChanged(null, 480, 800));
        onGlThread(activity.m_gl_view, () -> renderer.onSurfaceCreated(null, null));

        // Init carries the display's 800 by 480, the apk, files and cache paths, and false because
        // no accelerometer was added. The surface's 480 by 800 then arrives as UpdateResolution,
        // and a second surface creation is recorded as a lost graphic device.
        assertEquals(Arrays.asList(
                "SellevioInitApplication 800 480 " + activity.getApplicationInfo().sourceDir + " " + activity.getFilesDir() + " " + activity.getCacheDir() + " false",
                "SellevioPauseApplication false",
                "SellevioRunApplication true",
                "SellevioUpdateResolution 480 800",
                "SellevioGraphicDeviceLost"), engine());
    }

    @Test
    public void pauseAndResumeReachListenersAndTheEngineAndAnEarlyPauseIsReplayed() throws Exception
    {
        ActivityController<SellevioActivity> controller = start();
        SellevioActivity activity = controller.get();
        SellevioHost.Recorder listener = new SellevioHost.Recorder(false);
        activity.RegisterListener(listener);

        // The pause comes before the engine is initialised and is replayed afterwards: the engine
        // sees pause true, then run, then pause false on resume.
        controller.pause();
        display(activity.m_gl_view, 800, 480);
        controller.resume();
        onGlThread(activity.m_gl_view, () -> {});

        assertEquals(Arrays.asList("pause", "resume"), listener.events);
        // subList skips the first record, which is the init call.
        assertEquals(Arrays.asList("SellevioPauseApplication true", "SellevioRunApplication true", "SellevioPauseApplication false"),
                engine().subList(1, engine().size()));
    }

    @Test
    public void backKeyStopsTheEngineAndDestroyClosesItOnce() throws Exception
    {
        ActivityController<SellevioActivity> controller = start();
        SellevioActivity activity = controller.get();
        SellevioView view = activity.m_gl_view;
        SellevioVideo video = activity.m_video;
        SellevioHost.Recorder listener = new SellevioHost.Recorder(false);
        activity.RegisterListener(listener);
        display(view, 800, 480);

        // The back key is taken and recorded as key 4 with 1. After one frame and the main looper,
        // the activity is finishing and the engine's last record is RunApplication false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        onGlThread(view, () -> view.m_renderer.onDrawFrame(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("SellevioAddKeyEvent 1 4", "SellevioRunApplication false"), engine().subList(engine().size() - 2, engine().size()));

        controller.pause().stop().destroy();
        // Closing again after destroy must not reach the engine a second time: CloseApplication is
        // recorded once, the player is released and the activity drops its GL view.
        view.CloseApplication();

        assertEquals(Arrays.asList("pause", "stop", "destroy"), listener.events);
        assertEquals(1, engine().stream().filter(c -> c.equals("SellevioCloseApplication")).count());
        assertNull(video.m_media_player);
        assertNull(activity.m_gl_view);
    }

    @Test
    public void eachPointerReachesTheEngineWithItsIdAndPosition() throws Exception
    {
        SellevioView view = start().get().m_gl_view;

        // Pointer ids 5 and 6 sit at chosen positions; the second down carries pointer index 1 in
        // its action bits, so only id 6 is reported.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 10, 20));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5, 10, 20, 6, 30, 40));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 11, 21, 6, 31, 41));
        // ACTION_POINTER_UP with no index bits means pointer index 0, so id 5 lifts at its last
        // position, 11 and 21.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 5, 11, 21, 6, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 6, 31, 41));
        onGlThread(view, () -> {});

        // Each record is the action (0 down, 1 up, 2 move), then the pointer id, x and y; the move
        // gives one record for each pointer.
        assertEquals(Arrays.asList(
                "SellevioAddTouchEvent 0 5 10 20",
                "SellevioAddTouchEvent 0 6 30 40",
                "SellevioAddTouchEvent 2 5 11 21",
                "SellevioAddTouchEvent 2 6 31 41",
                "SellevioAddTouchEvent 1 5 11 21",
                "SellevioAddTouchEvent 1 6 31 41"), engine());
    }

    // Pointers given as id, x, y
    private static MotionEvent touch( int action, int... pointers )
    {
        // Every three ints make one pointer, as id, x and y; one or two trailing ints are dropped
        // by the integer division.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for ( int i = 0; i < count; ++i )
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // Times, meta and button state, device, edge flags, source and flags are zero and both
        // precisions are 1; only the action, ids and coordinates matter to the view.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void keysReachTheEngineVolumeKeysTheSystemBackAndResultsTheFirstListenerThatTakesThem() throws Exception
    {
        SellevioActivity activity = start().get();
        SellevioHost.Recorder declining = new SellevioHost.Recorder(false);
        SellevioHost.Recorder claiming = new SellevioHost.Recorder(true);
        SellevioHost.Recorder last = new SellevioHost.Recorder(true);
        activity.RegisterListener(declining);
        activity.RegisterListener(claiming);
        activity.RegisterListener(last);

        // A letter key is taken and recorded as key 29, first with 1 for down and then with 0 for
        // up. The volume keys return false and are never recorded.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertFalse(activity.m_gl_view.KeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.m_gl_view.KeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Back and the result go first to declining and then to claiming, which returns true, so
        // last hears neither of them.
        activity.onBackPressed();
        activity.onActivityResult(7, 0, null);
        onGlThread(activity.m_gl_view, () -> {});

        assertEquals(Arrays.asList("SellevioAddKeyEvent 1 29", "SellevioAddKeyEvent 0 29"), engine());
        assertEquals(Arrays.asList("back", "result 7"), declining.events);
        assertEquals(Arrays.asList("back", "result 7"), claiming.events);
        assertTrue(last.events.isEmpty());
    }

    @Test
    public void accelerometerValuesReachTheEngineWhereTheDeviceHasOne() throws Exception
    {
        SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SellevioActivity activity = start().get();
        display(activity.m_gl_view, 800, 480);

        float[] values = { 1, 2, 3 };
        // The array is changed after the event is sent, but the engine still gets 1 2 3.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        values[0] = 9;
        onGlThread(activity.m_gl_view, () -> {});

        // With an accelerometer added before start, the last argument of init is true.
        assertTrue(engine().get(0).endsWith(" true"));
        assertEquals("SellevioSetAccelerometerValues 1 2 3", engine().get(engine().size() - 1));
        // Destroying the activity removes it as a sensor listener.
        m_controller.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(activity));
    }
}
