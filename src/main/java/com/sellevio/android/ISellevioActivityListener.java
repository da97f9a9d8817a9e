/*
 * Contract between SellevioActivity and each part it hosts: the void calls follow the activity's
 * lifecycle, and the two boolean calls let a part keep an event from the listeners registered
 * after it.
 */
package com.sellevio.android;

import android.content.Intent;

/**
 * Lifecycle events that SellevioActivity fans out to its registered parts.
 */
public interface ISellevioActivityListener
{
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
    public void onDestroy();

    // Return true to consume the back key; the first listener that does ends the dispatch
    public boolean onBackPressed();

    // Return true to claim the result; the first listener that does ends the dispatch
    public boolean onActivityResult( int request_code, int result_code, Intent data );
}
