package com.sellevio.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A simple renderer for OpenGL graphic
 *
 */
class SellevioRenderer implements GLSurfaceView.Renderer
{
	SellevioActivity m_activity;
    boolean m_started = false;
    boolean m_application_closed = false;
    boolean m_has_pending_pause = false;
    boolean m_pending_pause_state;
    boolean m_system_paused = false;
	
    String m_apk_path = null;
    String m_save_path;
    String m_temp_path;
    int m_cpt_frame;
    
    static
    {
        // The native library must load before any native method below is called.
        System.loadLibrary("sellevio");
    }
    
    public SellevioRenderer(Context context)
    {
    	// path to the apk, needed to load resources from it
        PackageManager packMgmr = context.getPackageManager();
        try {
            // The APK path is passed to the native init so it can load resources from the package.
            m_apk_path = packMgmr.getApplicationInfo(context.getPackageName(), 0).sourceDir;    
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        
  
        m_save_path = context.getFilesDir().getAbsolutePath();        
        m_temp_path = context.getCacheDir().getAbsolutePath();
        m_cpt_frame = 0;
        m_activity = (SellevioActivity)context;

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    	// A later onSurfaceCreated means the GL context was recreated, so the native side must
    	// rebuild its GL resources.
    	if (m_started)
    	{
        	Log.d("Sellevio","SellevioGraphicDeviceLost");
    		SellevioGraphicDeviceLost();
    	}
    }
    
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
    	// The first size starts the application. Later calls, and calls after CloseApplication,
    	// only resize.
    	if (!m_started && !m_application_closed)
    	{
        	Log.d("Sellevio",String.format("SellevioInitApplication %d %d", w, h));
    		m_started = true;
    		SellevioInitApplication(w , h, m_apk_path, m_save_path, m_temp_path, m_activity.HasAccelerometer());
    	}
    	else
    	{
    		Log.d("Sellevio",String.format("SellevioUpdateResolution %d %d", w, h));
    		SellevioUpdateResolution(w, h);
    	}
        
    }
 
    public void onDrawFrame(GL10 gl)
    {
    	if (m_started)
	    {
	    	
	     	// A pause requested before start is replayed here, on the first frame after start.
	     	if (m_has_pending_pause)
	     	{
	     		Log.d("Sellevio", "onPause in Frame " + (m_pending_pause_state ? "true" : "false"));
	     		m_has_pending_pause = false;
	     		SellevioPauseApplication(m_pending_pause_state);
	     	}
	     	
	     	// false means the application asked to quit. finish must run on the UI thread.
	     	if (!SellevioRunApplication())
	     	{
	             SellevioActivity.s_activity.runOnUiThread(new Runnable() {
	            	 public void run() { m_activity.finish(); }
	             });
	     	}

	    }
        
    }
    
    /**
     * add pause event in the graphic stack. The pause event will be executed
     * just before the beginning of the graphic frame
     * 
     * @param paused     true if the application is to be paused, false else
     */
    public void onPause(final boolean paused) {
    	
    
    	
    	// queueEvent runs this on the GL thread, so native pause calls stay on the rendering
    	// thread.
    	m_activity.m_gl_view.queueEvent(new Runnable(){
    	    public void run() {
    	    	if (m_started)
    	    	{
                	Log.d("Sellevio","onPause " + (paused ? "true" : "false"));
                	SellevioPauseApplication(paused);
    	    	}
    	    	else
    	    	{
    	    		// Only the latest pause state is kept for replay.
    	    		m_pending_pause_state = paused;
    	    		m_has_pending_pause = true;
    	    	}
    	    }});
    	
       
    }
    
    /**
     * add touch event in the graphic stack.
     * 
     * @param sellevio_action   action type
     * @param index            index of the touch event
     * @param x                x position of the action
     * @param y                y position of the action
     */
    public void onTouchEvent(int sellevio_action, int index, int x, int y) 
    { 
    	SellevioAddTouchEvent(sellevio_action, index, x,  y); 
    }
    
    /**
     * add key event (down) in the graphic stack.
     * 
     * @param key_code    key code from the Java system
     */
    public void onKeyDown(int key_code) { SellevioAddKeyEvent(1, key_code); }
    
    /**
     * add key event (up) in the graphic stack.
     * 
     * @param key_code    key code from the Java system
     */
    public void onKeyUp(int key_code) { SellevioAddKeyEvent(0, key_code); }
    

    public void CloseApplication()
    {
        // The native close runs only once. Clearing m_started stops onDrawFrame from calling
        // native code.
        if (!m_application_closed)
        {
	    	Log.d("Sellevio","CloseApplication");
	    	m_started = false;
	    	m_application_closed = true;
	    	SellevioCloseApplication();
	    }
	
	    m_activity = null;
    }


    

    private static native void SellevioInitApplication(int screen_width, int screen_height, String apk_path, String save_path, String temp_path, boolean have_accelerometer);
    private static native boolean SellevioRunApplication();
    private static native void SellevioPauseApplication(boolean pause_state);
    private static native void SellevioAddTouchEvent(int action, int index, int x, int y);
    /**
     * action is 1 for key down and 0 for key up.
     */
    private static native void SellevioAddKeyEvent(int action, int key_code);
    private static native void SellevioCloseApplication();
    private static native void SellevioGraphicDeviceLost();
    private static native void SellevioUpdateResolution(int x, int y);
    
    // passes the accelerometer values to the native side
    public void SetAccelerometerValues(float values[]) 	{
    	// values must hold at least three entries: x, y and z.
    	SellevioSetAccelerometerValues(values[0], values[1], values[2]); 
    }
    private static native void SellevioSetAccelerometerValues(float x, float y, float z);
    
    // messaging system
    public static native void SellevioPostMessage(int msg_id, int argument, Object args[]);
    /**
     * Unlike SellevioPostMessage, this returns a string reply from the native side.
     */
    public static native String SellevioSendMessage(int msg_id, int argument, Object args[]);
};
