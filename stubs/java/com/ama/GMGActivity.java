/*
 * Stand-in for the AMA more-games screen, which no registry serves: a plain activity.
 */
package com.ama;

import android.app.Activity;

public class GMGActivity extends Activity
{
}
