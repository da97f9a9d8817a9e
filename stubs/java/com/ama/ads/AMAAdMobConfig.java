/*
 * Stand-in for the AMA ads library, which no registry serves: only the members the project calls.
 */
package com.ama.ads;

import java.util.HashMap;
import java.util.Map;

public class AMAAdMobConfig
{
    private static final Map<String, String> s_entries = new HashMap<String, String>();

    public static void setConfigEntry(String key, String value, int index)
    {
        s_entries.put(key + "#" + index, value);
    }

    public static String getConfigEntry(String key, int index)
    {
        return s_entries.get(key + "#" + index);
    }
}
