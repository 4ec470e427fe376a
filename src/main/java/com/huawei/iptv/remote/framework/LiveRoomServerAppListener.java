package com.huawei.iptv.remote.framework;

/*
 * 应用接入功能的普通接口，主要用来接收手机发送过来的文本、调起应用指标以及实现应用接入的前台窗口的控制
 */
public interface LiveRoomServerAppListener {

	/**
	 *  called when message send to app
	 * 
	 *@param  appType
	 *@param  messageType
	 *@param  message
	 */
	void sendInfoToApp(String appType, String messageType, String message);


	/**
	 *  called when message get from mobile
	 * 
	 *@param  appType
	 *@param  message
	 *@return messageGetfromMobile
	 */
	String getInfoFromApp(String appType, String message);
	
}
