package com.huawei.iptv.remote.framework;

/**
 * Receives messages of type "huawei.vihome.iptv".
 */
public interface LiveRoomServerIptvListener
{
    void sendInfoToIptv(String messageType, String appMsg);

    /**
     * Its answer loses newlines and is capped at 1000 chars.
     */
    String getInfoFromIptv(String appMsg);
    
}
