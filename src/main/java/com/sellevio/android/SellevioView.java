/*
 * Bridges UI-thread input to the renderer. Touches, keys and accelerometer readings become small
 * values and are queued with queueEvent, so the renderer only sees them on the GL thread. The view
 * builds and owns the renderer. CloseApplication is the one call made directly on the caller's
 * thread.
 */
package com.sellevio.android;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * GL view of the activity. Input goes to the renderer on the GL thread.
 */
public class SellevioView extends GLSurfaceView
{
    public SellevioRenderer m_renderer;

    public SellevioView( SellevioActivity activity )
    {
        super(activity);

        m_renderer = new SellevioRenderer(activity);
        setRenderer(m_renderer);
    }

    // One touch event per pointer: 0 down, 1 up, 2 move
    @Override
    public boolean onTouchEvent( final MotionEvent event )
    {
        // The masked action drops the pointer index bits, and getActionIndex gives the pointer
        // that went down or up, for example 1 for a second finger's ACTION_POINTER_DOWN.
        final int action = event.getActionMasked();
        final int action_index = event.getActionIndex();

        for ( int i = 0; i < event.getPointerCount(); ++i )
        {
            final int sellevio_action;

            if ( action == MotionEvent.ACTION_MOVE )
            {
                // A move carries every pointer, so each one is sent with value 2.
                sellevio_action = MotionEvent.ACTION_MOVE;
            }
            else if ( i != action_index )
            {
                // Only the pointer that went down or up is reported
                continue;
            }
            else if ( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN )
            {
                sellevio_action = MotionEvent.ACTION_DOWN;
            }
            else if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP )
            {
                sellevio_action = MotionEvent.ACTION_UP;
            }
            else
            {
                continue;
            }

            // The pointer id is sent, not the index, because an id stays the same while other
            // fingers come and go; the Runnable captures these final locals.
            final int index = event.getPointerId(i);
            final int x = (int)event.getX(i);
            final int y = (int)event.getY(i);

            queueEvent(new Runnable()
            {
                public void run() { m_renderer.onTouchEvent(sellevio_action, index, x, y); }
            });
        }

        // Touches are always taken, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public boolean KeyDown( int key_code, KeyEvent key_event )
    {
        return QueueKey(key_code, true);
    }

    public boolean KeyUp( int key_code, KeyEvent key_event )
    {
        return QueueKey(key_code, false);
    }

    // The volume keys are left to the system
    private boolean QueueKey( final int key_code, final boolean down )
    {
        if ( key_code == KeyEvent.KEYCODE_VOLUME_UP || key_code == KeyEvent.KEYCODE_VOLUME_DOWN )
        {
            return false;
        }

        queueEvent(new Runnable()
        {
            public void run()
            {
                if ( down )
                    m_renderer.onKeyDown(key_code);
                else
                    m_renderer.onKeyUp(key_code);
            }
        });

        return true;
    }

    public void SetAccelerometerValues( float values[] )
    {
        // The sensor reuses its array, so a copy is handed on
        final float[] copy = values.clone();

        queueEvent(new Runnable()
        {
            public void run() { m_renderer.SetAccelerometerValues(copy); }
        });
    }

    // The GL thread ends with the view, so the renderer is closed at once
    public void CloseApplication()
    {
        m_renderer.CloseApplication();
    }
}
