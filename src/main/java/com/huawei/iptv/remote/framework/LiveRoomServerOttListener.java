package com.huawei.iptv.remote.framework;

/**
 * Receives messages of type "huawei.vihome.ott".
 */
public interface LiveRoomServerOttListener
{
    void sendInfoToOTT(String messageType, String appMsg);

    /**
     * Its answer loses newlines and is capped at 1000 chars.
     */
    String getInfoFromOTT(String appMsg);
}
