/*
 * Binds to a multiscreen system service, registers this app's package name with a callback binder,
 * and routes messages from phones to the listeners the app has set. The binder's sendInfoToApp and
 * getInfoFromApp choose a listener by app-type string, checking the app-type filter list for the
 * general app listener first. Connect and disconnect notices are relayed through an internal
 * Handler to the app's Handler. The proxy, package name, binder and listeners are static. Setting
 * a listener while unbound starts a bind, and onServiceConnected then subscribes to text input
 * and/or app control based on which listeners are already set.
 */
package com.huawei.iptv.remote.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class LiveRoomServerImpl extends LiveRoomServer{

	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or releaseInstance;
	 * while it is null, the methods below skip their remote step.
	 */
	private static IVihomeMultiscreen mRemoteService = null;

	private static String TAG = "RemoteAppDemo";
	
  
    /**
     * Codes posted to the app's callback Handler when a phone connects (0) or disconnects (1);
     * they share their values with the SYS_ terminal codes they are mapped from.
     */
    public static final int TERMINAL_CONNECTED = 0;
    
    public static final int TERMINAL_DISCONNECTED = 1;
    public static final int APP_BASE = 1000;
    public static final int INNER_BASE = 2000;//内部使用的消息
    
    
    /**
     * Message IDs that the service passes to systemMessageNotify and that
     * associateWithSystemMessage subscribes to; this class only ever subscribes to SYS_TEXT_INPUT
     * and SYS_APP_CONTROL.
     */
    public static final int SYS_TERMINAL_CONNECTED	= 0;		//终端建立了连接
    
    public static final int SYS_TERMINAL_DISCONNECTED = 1;		//断开连接
    public static final int SYS_TERMINAL_HEARTBEAT = 2;		//心跳

   
    public static final int SYS_TEXT_INPUT = 3;				//文本输入
    public static final int SYS_VOICE_CONTROL = 4;				//语音消息
    public static final int SYS_OTT_CONTROL = 5;				//ott消息
    public static final int SYS_GESTURE_CONTROL = 6;			//手势控制
    public static final int SYS_MONITOR_CONTROL = 7;			//监控消息
    
   
    public static final int SYS_APP_CONTROL = 8;				//应用控制
    public static final int SYS_APP_GET_INFO = 9;				//请求其他应用信息（get消息）
    public static final int SYS_MAX_NUMBER = 9;
    
    public static final int INNER_CHECK_HEARTBEAT = 2000;		//终端心跳检测
    
    
    public String[] terminalIp = new String[5];
    /**
     * Package name of the latest context, used as this app's key in every register, unregister and
     * subscribe call.
     */
    private static String APP_NAME = null;
    
    private static String state ="disconnect";

	private static IBinder mBinder = null;

	/**
	 * Callback binder given to the service on register; a new one is created by the constructor
	 * and by each updateInstanceParameter call.
	 */
	private static CallBackBinder mListener = null;

	private Handler mAppCallBackHandler = null;
	private Context mContext = null;
	
	/**
	 * Static, so the listeners outlive a rebind and onServiceConnected can read them to decide
	 * which message kinds to subscribe to.
	 */
	private static LiveRoomServerOttListener mOttListener = null;
	private static LiveRoomServerTextListener mTextListener = null;
	private static LiveRoomServerVoiceControlListener mVoiceControlListener = null;
	private static LiveRoomServerIptvListener mIptvListener = null;
	private static LiveRoomServerAppListener mAppListener = null;
	
	
	/**
	 * Filter for the general app listener: when it is empty, every type goes to that listener;
	 * otherwise only listed types are sent to it exclusively.
	 */
	private List<String> mAppTypeList = new ArrayList<String>();

	/**
	 * Static, so every bind and unbind in this class uses the same connection object.
	 */
	private static ServiceConnection serConn = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {

			Logger.i(TAG, "Attention: onServiceConnected() called");
			
			mRemoteService = IVihomeMultiscreen.Stub.asInterface(service);
			try {
                // register
				mRemoteService.register(APP_NAME, mListener);
				
				// Subscribes to the kinds whose listeners were set before the bind finished,
				// because the register methods skip the remote call while the proxy is null.
				if(mTextListener != null)
				{
					mRemoteService.associateWithSystemMessage(APP_NAME, SYS_TEXT_INPUT);
				}
				if(mOttListener != null || mVoiceControlListener != null || mIptvListener != null || mAppListener != null)
				{
					mRemoteService.associateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			Logger.i(TAG, "ERROR: onServiceDisconnected()");
			// With the proxy cleared, the next listener registration rebinds through reconnect.
			mRemoteService = null;
		}
	};
	

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that created
	 * this instance; it passes connect and disconnect codes unchanged to the app's Handler.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{	
			switch (msg.what)
			{
			case TERMINAL_CONNECTED:
			// Both codes reach the app's Handler with the same what value; every other code is
			// dropped.
			case TERMINAL_DISCONNECTED:
			{
				Logger.i(TAG, "register/deregist...........");
				if (mAppCallBackHandler != null)
				{
					mAppCallBackHandler.sendEmptyMessage(msg.what);
				}
			}
				
			default:
					break;
			
			}	

			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * With a null context it returns early, leaving the context, callback, package name and binder
	 * unset; getInstance never takes this path because it checks for null first.
	 */
	public LiveRoomServerImpl(Context ctx, Handler callback) {
		super();
		
		Logger.i(TAG, "LiveRoomServerImpl");
		
		if (ctx == null) {
			Logger.i(TAG, "context can't be null");
			return;
		} else {
			mContext = ctx;
		}
		
		mAppCallBackHandler = callback;
		
		// The package name and binder must exist before binding, because onServiceConnected
		// registers under them.
		APP_NAME = mContext.getPackageName();

		mListener = new CallBackBinder();
		

		try {
			// Binding is asynchronous: registration happens later, in onServiceConnected, and a
			// bind failure is only printed.
			mContext.bindService(new Intent("com.huawei.iptv.vihome.MULTISCREEN"),serConn, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}


	/**
	 * release instance
	 */
	public void release() {
		// Unregisters from the service but keeps the binding and the listeners; it does nothing
		// while unbound.
		if (mRemoteService == null) {
			return;
		}
		try {
			mRemoteService.unregister(APP_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 设置此APP关心的消息类型。如果不设此值，则此app关心所有类型的消息。
	 */
	public void setAppType(String appType)
	{
		// The contains check keeps duplicates out, so the single remove in removeAppType clears a
		// type completely.
		if (!mAppTypeList.contains(appType)) 
		{
			mAppTypeList.add(appType);
		}
		dumpInfoAppType();
	}
	
	/**
	 * Logs each entry with its index, or one line saying the list is empty.
	 */
	private void dumpInfoAppType()
	{
		Iterator<String> itr = mAppTypeList.iterator();
		int i = 0;
		while (itr.hasNext())
		{
			String nextObj = itr.next().toString();
			Logger.i(TAG,"mAppTypeList member[" + i + "]=" + nextObj); 
			i++;
		}
		if (i == 0)
		{
			Logger.i(TAG,"mAppTypeList no member");
		}
	}
	
	/*
	 * 删除某条信息类型
	 */
	public void removeAppType(String appType)
	{
		if (mAppTypeList.contains(appType)) 
		{
			mAppTypeList.remove(appType);
		}
		
		dumpInfoAppType();
	}
	/*
	 * 删除所有的信息类型。
	 */
	public void removeAllAppType()
	{
		mAppTypeList.clear();
		dumpInfoAppType();
	}
	
	/**
	 * Replaces the context, Handler, package name and binder, then binds if there is no proxy or
	 * re-registers the new binder at once. Re-registering does not resubscribe to message kinds;
	 * that happens only in onServiceConnected or the register methods.
	 */
	public void updateInstanceParameter(Context ctx, Handler callback){
		Logger.i(TAG, "updateInstanceParameter");
		mContext = ctx;
		mAppCallBackHandler = callback;
		APP_NAME = mContext.getPackageName();
		mListener = new CallBackBinder();
		
		//start service if need.
		if (mRemoteService == null){
			try {
				mContext.bindService(new Intent("com.huawei.iptv.vihome.MULTISCREEN"),serConn, Context.BIND_AUTO_CREATE);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				mRemoteService.register(APP_NAME, mListener);	  
			}catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	}
	
	/**
	 * Unlike release, this also unbinds and drops the service reference, so the next register
	 * call binds again.
	 */
	public void releaseInstance(){
		if (mRemoteService != null){
			if (APP_NAME != null){
				try {
	                mRemoteService.unregister(APP_NAME); 
				}catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}
		
		// Unbinds even when the proxy is already null; unbinding a connection that is not bound
		// throws, and that exception is only printed.
		try {
			mContext.unbindService(serConn);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// With the listeners cleared, a later bind subscribes to nothing until listeners are set
		// again.
		mRemoteService = null;
		mOttListener = null;
		mTextListener = null;
		mVoiceControlListener = null;
		mIptvListener = null;
		mAppListener = null;
		
		
	}
	
	public void init() {

	}




	
		public boolean onKeyDown(int keyCode, KeyEvent pressEvent) {
	        return false;
		}   			 

		 private void updateTerminalInfo()
		 {		
			 
		 }
		 
		/**
		 * Each register method follows the same pattern: store the listener, then, if it is
		 * non-null, either bind (subscribing later in onServiceConnected) or subscribe at once.
		 * Passing null only clears the field and does not unsubscribe.
		 */
		public void registerTextListner(LiveRoomServerTextListener textListener)
		{
			Logger.i(TAG, "registerTextListner ");
			mTextListener = textListener;
			if (mTextListener != null)
			{
				if (mRemoteService == null)
				{
					reconnect();
				}
				else
				{
					try
					{
						mRemoteService.associateWithSystemMessage(APP_NAME, SYS_TEXT_INPUT);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Text input has one listener of its own, so this unsubscribes unconditionally, unlike the
		 * app-control deregister methods.
		 */
		public void deregisterTextListner()
		{
			if (mRemoteService != null)
			{
				try
				{
					mRemoteService.disassociateWithSystemMessage(APP_NAME, SYS_TEXT_INPUT);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			mTextListener = null;
		}
		
		/**
		 * The ott, iptv, voice-control and app listeners all share the single SYS_APP_CONTROL
		 * subscription.
		 */
		public void registerOttListner(LiveRoomServerOttListener ottListener)
		{
			mOttListener = ottListener;
			if (mOttListener != null)
			{
				if (mRemoteService == null)
				{
					reconnect();
				}
				else
				{
					try
					{
						mRemoteService.associateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		public void deregisterOttListner()
		{
			// The field is cleared before hasAppControl runs so that the check sees this listener
			// as gone. For example, if an iptv listener is still set, SYS_APP_CONTROL stays
			// subscribed.
			mOttListener = null;
			if (mRemoteService != null)
			{
				if (!hasAppControl())
				{
					try
					{
						mRemoteService.disassociateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

		}
		
		public void registerIptvListner(LiveRoomServerIptvListener iptvListener)
		{
			mIptvListener = iptvListener;
			if (mIptvListener != null)
			{
				if (mRemoteService == null)
				{
					reconnect();
				}
				else
				{
					try
					{
						mRemoteService.associateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		public void deregisterIptvListner()
		{
			// Cleared first for the same shared-subscription check as deregisterOttListner.
			mIptvListener = null;
			if (mRemoteService != null)
			{
				if (!hasAppControl())
				{
					try
					{
						mRemoteService.disassociateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}	

		}
		
		public void registerVoiceControlListner(LiveRoomServerVoiceControlListener voiceControlListener)
		{
			mVoiceControlListener = voiceControlListener;
			if (mVoiceControlListener != null)
			{
				if (mRemoteService == null)
				{
					reconnect();
				}
				else
				{
					try
					{
						mRemoteService.associateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		public void deregisterVoiceControlListner()
		{
			mVoiceControlListener = null;
			if (mRemoteService != null)
			{
				if (!hasAppControl())
				{
					try
					{
						mRemoteService.disassociateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}	
		
		
		/**
		 * Returns true once bindService has been called without throwing, not once the connection
		 * is up; every caller here ignores the result.
		 */
		private boolean reconnect()
		{
			try
			{
				mContext.bindService(new Intent("com.huawei.iptv.vihome.MULTISCREEN"),serConn, Context.BIND_AUTO_CREATE);
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return false;
		}
		

		/**
		 * Returns "" for null or empty input; otherwise it removes every occurrence of strippedStr
		 * and keeps the first 1000 characters. For example, a 1200-character reply with three
		 * newlines becomes 1197 characters, then 1000.
		 */
		private String stripString(String inputStr, String strippedStr)
		{
			String outputStr;
			if (inputStr == null || ("").equalsIgnoreCase(inputStr))
			{
				return "";
			}
			outputStr = inputStr.replace(strippedStr, "");
			if (outputStr.length() > 1000)
			{
				outputStr = outputStr.substring(0, 1000);
			}
			return outputStr;
		}
		
		
	    /*
		 * 判断是否有其他手控应用的控制监听器
		 */
		private boolean hasAppControl()
		{
			// Covers the four listeners tied to SYS_APP_CONTROL; the text listener has its own
			// subscription and is left out.
			if (mOttListener == null && 
					mIptvListener == null && 
					mVoiceControlListener == null && 
					mAppListener == null)
			{
				return false;
			}
			return true;
		}
		
		
		/**
		 * The service calls these methods across processes on binder threads; connect and
		 * disconnect notices reach the app's Handler through mHandler.
		 */
		public class CallBackBinder extends VihomeMultiscreenListener.Stub {

			@Override
			public IBinder asBinder() {
				return mListener;
			}

			@Override
			public int getBinaryInfoFromApp(String appName, byte[] message)
					throws RemoteException {
				Logger.i(TAG, "Receive ");
				return 0;
			}
			
			@Override
			public void systemMessageNotify(int messageId, String info)
					throws RemoteException {
				Logger.i(TAG,"Receive systemMessageNotify: messageId=" + messageId + " info"+  info);
				// Terminal connect and disconnect IDs become TERMINAL_CONNECTED and
				// TERMINAL_DISCONNECTED; heartbeats and unlisted IDs do nothing.
				switch (messageId)
				{
				case SYS_TERMINAL_CONNECTED:
				{
					mHandler.sendEmptyMessage(TERMINAL_CONNECTED);
					break;
				}
				case SYS_TERMINAL_DISCONNECTED:
				{
					mHandler.sendEmptyMessage(TERMINAL_DISCONNECTED);
					break;
				}
				case SYS_TERMINAL_HEARTBEAT:
				{
					break;
				}
				case SYS_VOICE_CONTROL:
				{
					mHandler.sendEmptyMessage(TERMINAL_CONNECTED);
					break;
				}

				case SYS_TEXT_INPUT:
				{
					mHandler.sendEmptyMessage(TERMINAL_CONNECTED);
					break;
				}

				case SYS_OTT_CONTROL:
				{
					mHandler.sendEmptyMessage(TERMINAL_CONNECTED);
					break;
				}
					
				default:
				{
					break;
				}
				}
			}

			/*
			 * 手机查询应用信息，返回结果中的换行符会被去掉，长度最多1000
			 */
			@Override
			public String getInfoFromApp(String app_name, String raw_info)
					throws RemoteException {
				Logger.i(TAG,"type=" + app_name + " info="+  raw_info);
				String rtn_info = raw_info;				
				
				// Every listener below receives the query with one space appended.
				rtn_info += " ";
				String str = "";
				
				// If the general app listener is set and the filter lists this type, that
				// listener's reply is returned as is, without newline stripping or the length cap.
				// With an empty filter it is not asked at all, and routing falls through to the
				// type-specific listeners; a non-empty filter that lacks the type also falls
				// through.
				if (mAppListener != null && app_name != null)
				{
					if (mAppTypeList.size() > 0 && mAppTypeList.contains(app_name))
					{
			    		Logger.i(TAG,"mAppTypeList contains " + app_name);
						return mAppListener.getInfoFromApp(app_name,rtn_info);
					}
					else if (mAppTypeList.size() == 0)
					{
						str = "";
			    		Logger.i(TAG,"get all appType " + app_name);
					}
				}
				if (app_name == null)
					return "";
				// Types are matched after trimming and lowercasing; an unknown type, or a matching
				// type with no listener, yields "".
				if (app_name.trim().toLowerCase().equals("huawei.vihome.iptv"))
				{
					if (mIptvListener != null)
					{
						str = mIptvListener.getInfoFromIptv(rtn_info);
					}
				}
				else if (app_name.trim().toLowerCase().equals("huawei.vihome.ott"))
				{
					if (mOttListener != null)
					{
						str = mOttListener.getInfoFromOTT(rtn_info);
					}
				}
				else if (app_name.trim().toLowerCase().equals("huawei.vihome.text.get"))
				{
					if (mTextListener != null)
					{
						str = mTextListener.getText();
					}
				}
				
				str = stripString(str, "\n");
				return str;
			}
			/*
			 * return 0 receive message success, return -1 failure
			 */
			@Override
			public int sendInfoToApp(String app_Type, String messgeType, String msg)
					throws RemoteException 
			{
				Logger.i(TAG, "sendInfoToApp2 appType=[" + app_Type
						+ "] messageType=[" + messgeType + "] message=[" + msg
						+ "]");

				// Text messages are matched case-insensitively, without trimming, and handled
				// before any filtering. "override" replaces the text, "selectAll" and "insert"
				// both append, and any other message type is dropped; all of these return 0.
				if ("huawei.vihome.text".equalsIgnoreCase(app_Type)) {
					if (mTextListener != null && "override".equalsIgnoreCase(messgeType)) {
						mTextListener.overrideText(msg);
					} else if (mTextListener != null && ("selectAll".equalsIgnoreCase(messgeType) || "insert".equalsIgnoreCase(messgeType))) {
						mTextListener.addText(msg);
					}
					return 0;
				}
										
				
				if (mAppListener != null)
				{
					if (app_Type != null)
					{
						// A listed type goes only to the general listener. With an empty filter,
						// the general listener gets the message and it still continues to the
						// routing below, so one iptv message can reach both listeners.
						if (mAppTypeList.size() > 0 && mAppTypeList.contains(app_Type))
						{
				    		Logger.i(TAG,"mAppTypeList contains " + app_Type);
							mAppListener.sendInfoToApp(app_Type, messgeType, msg);
							return 0;
						}
						else if (mAppTypeList.size() == 0)
						{
				    		Logger.i(TAG,"send all appType " + app_Type);
				    		Logger.i(TAG,"mAppTypeList contains " + app_Type);
							mAppListener.sendInfoToApp(app_Type, messgeType, msg);
						}
					}
				}
				else
				{
					Logger.i(TAG,"mAppListener == null ");
				}
				// Only a null type gives -1; unknown types and missing listeners still return 0.
				if (app_Type == null)
					return -1;
				
				if (app_Type.trim().toLowerCase().equals("huawei.vihome.iptv"))
				{
					if (mIptvListener != null)
					{
						mIptvListener.sendInfoToIptv(messgeType, msg);
					}
					else
					{
						Logger.i(TAG,"mIptvListener == null");
					}
				}
				else if (app_Type.trim().toLowerCase().equals("huawei.vihome.ott"))
				{
					if (mOttListener != null)
					{
						mOttListener.sendInfoToOTT(messgeType, msg);
					}
					else
					{
						Logger.i(TAG,"mOttListener == null");
					}
				}
				else if (app_Type.trim().toLowerCase().equals("huawei.vihome.voice_control"))
				{
					if (mVoiceControlListener != null)
					{
						mVoiceControlListener.sendInfoToVoiceControl(messgeType, msg);
					}
					else
					{
						Logger.i(TAG,"mVoiceControlListener == null");
					}
				}

				return 0;
			}
			
			@Override
			public int sendBinaryInfoToApp(String terminalId, byte[] buffer, int bufferLen)
					throws RemoteException {
				return 0;
			}
		}
		
		
		/*
		 * 发送信息到所有手机终端
		 */	
		public void sendInfoToMobile(String appType, String messageType, String info)
		{
			// Addresses every terminal; it does nothing while unbound, and failures are only
			// printed.
			if (mRemoteService != null)
			{
				Logger.i(TAG, "Before sendInfoToTerminal");
				try
				{
					mRemoteService.sendInfoToTerminal("ALL", appType, messageType, info);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		public void registerAppListner(LiveRoomServerAppListener appListener)
		{
			Logger.i(TAG, "registerAppListner ");
			mAppListener = appListener;
			if (mAppListener != null)
			{
				if (mRemoteService == null)
				{
					reconnect();
				}
				else
				{
					try
					{
						mRemoteService.associateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		public void deregisterAppListner()
		{
			mAppListener = null;
			if (mRemoteService != null)
			{
				if (!hasAppControl())
				{
					try
					{
						mRemoteService.disassociateWithSystemMessage(APP_NAME, SYS_APP_CONTROL);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

		}


		/**
		 * Debug logging can only be switched on here; passing false leaves the current setting
		 * unchanged.
		 */
		@Override
		public void setDebug(boolean enable) {
			if(enable)
				Logger.setDebug();			
		}
}
