/*
 * Publishes itself in the static s_activity field and builds a video surface with a GL view
 * stacked above it. Each lifecycle callback is passed to the registered listeners while the
 * activity's monitor is held. For back presses and activity results, the first listener that
 * returns true stops the pass. Key and accelerometer input go to the GL view. RegisterListener
 * needs onCreate to have run first, because the listener list is only created there.
 */
package com.sellevio.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the accelerometer listener, so sensor samples arrive through
 * onSensorChanged.
 */
public class SellevioActivity extends Activity implements SensorEventListener
{
    // Main instance
    public static SellevioActivity s_activity = null;
    
    // Layout
    public RelativeLayout m_view_group = null;
    /**
     * Created once in onCreate and set to null in onDestroy; the key and sensor handlers check it
     * for null.
     */
    public SellevioView m_gl_view = null;
    public SellevioVideo m_video = null;

    // Listeners
    private ArrayList<ISellevioActivityListener> m_listeners = null;

    // Accelerometer
    private SensorManager m_sensor_manager;
    /**
     * Set once in onCreate; it decides both the sensor registration and the matching
     * unregistration in onDestroy.
     */
    private boolean m_has_accelerometer;

    // Start time
    public long m_start_time;

    /**
     * s_activity is assigned before anything else, because helpers built later read it and
     * register themselves through it.
     */
    @Override
    public void onCreate( Bundle data )
    {
        super.onCreate(data);

        // Store the activity
        s_activity = this;

        // Initialize the listeners array
        m_listeners = new ArrayList<ISellevioActivityListener>();

        // Start time of the application
        m_start_time = SystemClock.uptimeMillis();
           
        // Accelerometer
        m_sensor_manager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // An empty list means the device has no accelerometer, so registration is skipped.
        List<Sensor> sensors = m_sensor_manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        m_has_accelerometer = !sensors.isEmpty();

        if ( m_has_accelerometer ) 
        {
            m_sensor_manager.registerListener(this, m_sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Create the video view
        if ( m_video == null )
        {
            // The video surface becomes the base content view, so anything added afterwards with
            // addContentView sits above it.
            m_video = new SellevioVideo();
            setContentView(m_video.m_surface_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }

        // Create the GL view
        if ( m_gl_view == null )
        {
            m_view_group = new RelativeLayout(this);
            m_gl_view = new SellevioView(this);
            m_view_group.addView(m_gl_view);
            // The GL view is wrapped in m_view_group, which other code can add overlay views to on
            // top of the GL surface.
            addContentView(m_view_group, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // Place the GL view above the video surface
            m_gl_view.setZOrderMediaOverlay(true);
        }
    }

    @Override
    protected void onStart()
    {
        // The same monitor as RegisterListener guards this loop. The index loop re-reads size(),
        // so a listener registered from inside a callback on this thread is also reached in the
        // same pass.
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                listener.onStart();
            }
        }

        // Listeners get onStart before the framework's own onStart runs.
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                listener.onStop();
            }
        }

        super.onStop();
    }

    @Override
    protected void onPause()
    {
        // super.onPause comes first here, while onStop calls its listeners before super. Either
        // way, each listener's onPause runs before the GL renderer and view are paused.
        super.onPause();
        
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                listener.onPause();
            }           
        }

        // The renderer is told to pause before the view's own onPause; onResume undoes these two
        // steps in the reverse order.
        m_gl_view.m_renderer.onPause(true);
        m_gl_view.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                listener.onResume();
            }
        }
        
        m_gl_view.onResume();
        // The renderer is unpaused only after the view has resumed.
        m_gl_view.m_renderer.onPause(false);
    }

    @Override
    protected void onDestroy()
    {
        // After the listeners get onDestroy the list is cleared. Every helper must register again
        // with the next activity instance.
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                listener.onDestroy();
            }

            m_listeners.clear();
        }

        if( m_gl_view != null )
        {
            m_gl_view.CloseApplication();
            m_gl_view = null;
        }

        if( m_video != null )
        {
            m_video.StopVideo();
            m_video = null;
        }
        
        m_view_group = null;
        // The listener is unregistered only when onCreate registered it.
        if ( m_has_accelerometer )
        {
            m_sensor_manager.unregisterListener(this);
        }
        m_sensor_manager = null;

        super.onDestroy();
    }

    // Forward the key event to the view
    @Override
    public boolean onKeyDown( int key_code, KeyEvent key_event )
    {
        // Returning true marks the key as handled. With no GL view, or when the view declines the
        // key, the default Activity handling runs.
        if ( ( m_gl_view == null ) || m_gl_view.KeyDown(key_code, key_event) == false )
        {
            return super.onKeyDown( key_code, key_event );
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean onKeyUp( int key_code, KeyEvent key_event )
    {
        if ( ( m_gl_view == null ) || m_gl_view.KeyUp(key_code, key_event) == false )
        {
            return super.onKeyUp( key_code, key_event );
        }
        else
        {
            return true;
        }
    }

    // Back button pressed
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so a back press does only what the listeners do.
        // The first listener that returns true keeps the later ones from seeing it.
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                if ( listener.onBackPressed() )
                {
                    break;
                }
            }
        }
    }

    // Forward on activity result to the listeners
    @Override
    public void onActivityResult( int request_code, int result_code, Intent data )
    {
        // super.onActivityResult runs only when no listener returned true. The first listener to
        // claim the result also ends the loop.
        boolean intercepted = false;
        
        synchronized ( this )
        {
            for ( int i = 0; i < m_listeners.size(); ++i )
            {
                ISellevioActivityListener listener = m_listeners.get(i);
                if ( listener.onActivityResult(request_code, result_code, data) )
                {
                    intercepted = true;
                    break;
                }
            }
        }
        
        if ( !intercepted )
        {
            super.onActivityResult( request_code, result_code, data );
        }
    }

    // Sent the accelerometer value to the game view
    @Override
    public void onSensorChanged( SensorEvent sensor_event )
    {
        // Both the sensor type and the GL view are checked, so samples arriving after onDestroy
        // has cleared the view are dropped.
        if ( ( sensor_event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) && ( m_gl_view != null ) )
        {
            m_gl_view.SetAccelerometerValues(sensor_event.values);
        }
    }

    @Override
    public void onAccuracyChanged( Sensor sensor, int accuracy )
    {
        // Nothing to do here
    }

    // Return true if an accelerometer is available
    public boolean HasAccelerometer()
    {
        return m_has_accelerometer;
    }

    // Register a new listener
    public void RegisterListener( ISellevioActivityListener listener )
    {
        // Guarded by the same monitor as the lifecycle loops, so a list being walked is not
        // changed by another thread.
        synchronized ( this )
        {
            m_listeners.add(listener);
        }
    }
};
