package com.huawei.iptv.remote.framework;

/**
 * Receives messages of type "huawei.vihome.ott"; the first argument carries the message type.
 */
public interface LiveRoomServerOttListener
{
    void sendInfoToOTT(String appType, String appMsg);

    /**
     * Its answer loses newlines and is capped at 1000 chars.
     */
    String getInfoFromOTT(String appMsg);
}
