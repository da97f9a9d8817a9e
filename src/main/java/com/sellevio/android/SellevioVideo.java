/*
 * Owns one SurfaceView and one MediaPlayer, hands the player the surface's holder once the surface
 * exists, and releases the player for good in StopVideo.
 */
package com.sellevio.android;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Video layer under the GL view: a surface on the activity and the player that plays into it.
 */
public class SellevioVideo implements SurfaceHolder.Callback
{
    public SurfaceView m_surface_view;
    public MediaPlayer m_media_player;

    /**
     * SellevioActivity.s_activity must be set first, since the surface view is built on it.
     */
    public SellevioVideo()
    {
        m_surface_view = new SurfaceView(SellevioActivity.s_activity);
        m_surface_view.getHolder().addCallback(this);
        m_media_player = new MediaPlayer();
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder )
    {
        // StopVideo may already have released and nulled the player before the surface arrives, so
        // nothing is set then.
        if ( m_media_player != null )
        {
            m_media_player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
    }

    public void StopVideo()
    {
        if ( m_media_player != null )
        {
            if ( m_media_player.isPlaying() )
            {
                m_media_player.stop();
            }

            m_media_player.release();
            // Nulling marks the player as released, so a second StopVideo does nothing.
            m_media_player = null;
        }
    }
}
