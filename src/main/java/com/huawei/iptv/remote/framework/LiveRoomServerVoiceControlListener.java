package com.huawei.iptv.remote.framework;

/**
 * Receives messages of type "huawei.vihome.voice_control"; the first argument carries the message
 * type.
 */
public interface LiveRoomServerVoiceControlListener
{
	void sendInfoToVoiceControl(String appType, String appMsg);
}
