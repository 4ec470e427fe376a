/*
 * Defines the API an app uses to exchange messages with phones through a remote service. It covers
 * a single shared instance, sending text to phones, a filter on which app types are delivered, and
 * registration of listeners for text, app, ott, iptv and voice-control messages. getInstance hands
 * out one LiveRoomServerImpl for the whole process. The first call needs a non-null context, and
 * each later call points that same instance at the new context and handler instead of building
 * another.
 */
package com.huawei.iptv.remote.framework;

import android.content.Context;
import android.os.Handler;

/*
 * 应用接入功能的普通接口，主要用来接收手机发送过来的文本、调起应用指标以及实现应用接入的前台窗口的控制
 */
public abstract class LiveRoomServer {

	/**
	 * Shared across the process; it is set by getInstance and is not cleared anywhere in this
	 * class.
	 */
	private static LiveRoomServerImpl mLiveRoomServerImpl = null;
	
	/*
	 * 往手机发送传本信息注册消息ID
	 */
	public static final int MSG_INPUT_TEXT = 0;
	
	/*静态模式*/
	public static final int MODE_FE = 1;

	/*红外遥控模式*/
	public static final int MODE_INFRAED_RAY = 2;

	/*蓝牙模式*/
	public static final int MODE_BLUE_TOOTH = 3;

	/*3G模式*/
	public static final int MODE_3G = 4;

	/**
	 * Synchronized so that two threads arriving together cannot both see null and build two
	 * instances. Returns null only when no instance exists yet and ctx is null.
	 */
	public static synchronized LiveRoomServerImpl getInstance(Context ctx, Handler callback){
		if (mLiveRoomServerImpl == null){
			if (ctx == null){
				return null;
			}
			else{
				mLiveRoomServerImpl = new LiveRoomServerImpl(ctx, callback);
			}
		}else{
			mLiveRoomServerImpl.updateInstanceParameter(ctx, callback);
		}
		
		return mLiveRoomServerImpl;
	}

	
	public abstract void updateInstanceParameter(Context ctx, Handler callback);
	
	
    /** 
     * release instance
     */
    public abstract void release();
    
	
    /**
     * Debug Log switch
     */
	public abstract void setDebug(boolean enable);

	public abstract void sendInfoToMobile(String appType, String messageType, String app_message);
	
	public abstract void setAppType(String appType);
	
	public abstract void removeAppType(String appType);
	
	public abstract void removeAllAppType();
	

	public abstract void registerAppListner(LiveRoomServerAppListener appListener);
	
	public abstract void deregisterAppListner();
	
	public abstract void registerTextListner(LiveRoomServerTextListener textListener);
	
	public abstract void deregisterTextListner();
	

	public abstract void registerOttListner(LiveRoomServerOttListener ottListener);
	
	public abstract void deregisterOttListner();
	
	
	public abstract void registerIptvListner(LiveRoomServerIptvListener iptvListener);
	
	public abstract void deregisterIptvListner();
	
	
	public abstract void registerVoiceControlListner(LiveRoomServerVoiceControlListener voiceControlListener);
	
	public abstract void deregisterVoiceControlListner();	
	
}
