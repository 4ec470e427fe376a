package com.huawei.iptv.remote.framework;

/**
 * Receives messages of type "huawei.vihome.voice_control".
 */
public interface LiveRoomServerVoiceControlListener
{
	void sendInfoToVoiceControl(String messageType, String appMsg);
}
