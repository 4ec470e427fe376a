package com.huawei.iptv.remote.framework;

import android.util.Log;

/**
 * Debug log switch of the library: nothing is logged until setDebug(), then i() writes at info
 * level under the given tag.
 */
public class Logger
{
    private static boolean mDebug = false;

    public static void setDebug()
    {
        mDebug = true;
    }

    public static void i(String tag, String msg)
    {
        if (mDebug)
        {
            Log.i(tag, msg);
        }
    }
}
