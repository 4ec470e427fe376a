/*
 * Receives phone text to replace or append, and returns the current text.
 */
package com.huawei.iptv.remote.framework;

public interface LiveRoomServerTextListener
{
    void overrideText(String appMsg);

    void addText(String appMsg);
    
    String getText();
}
