/*
 * Stand-in for the Burstly SDK, which no registry serves: only the members the project calls.
 */
package com.burstly.lib.conveniencelayer.events;

public class AdDismissFullscreenEvent
{
}
