package com.huawei.iptv.remote.framework;

/**
 * Receives messages of type "huawei.vihome.iptv"; the first argument carries the message type.
 */
public interface LiveRoomServerIptvListener
{
    void sendInfoToIptv(String appType, String appMsg);

    /**
     * Its answer loses newlines and is capped at 1000 chars.
     */
    String getInfoFromIptv(String appMsg);
    
}
