/*
 * Stand-in for the AMA ads library, which no registry serves: only the members the project calls.
 */
package com.ama.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

// A placeholder ad: a plain grey box
public class AMAAdView extends View
{
    public AMAAdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.GRAY);
    }
}
