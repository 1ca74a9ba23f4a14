/*
 * Runs as a started, sticky Android service that listens for update notices from a server over a
 * WebSocket. onCreate records the installed version code and then opens the listener connection.
 * Each text frame is parsed as JSON, and only frames whose type is "update" are acted on. Such a
 * frame fills the public message, URL, latest-version and force fields. It then posts a
 * notification and plays a ringtone either when the update is forced or, once per service
 * instance, when the server's version is higher than the installed one.
 */
package com.galvelor.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AppService extends Service  {
	
	
	private final WebSocketConnection ChattieService = new WebSocketConnection();
	private final WebSocketConnection ChattieAnalytics = new WebSocketConnection();
	
	public final String ServerListnerWS = "ws://203.0.113.10:8810";
	public final String ChattieAnalyticsWS = "ws://203.0.113.10:8811";
	
	public String TAG = "ChattieService";
	
	public String Msg;
	public String UpdateURL;
	public PackageInfo vInfo;
	public int CurrentAppVersion;
	public int LatestAppVersion;
	public boolean GotUpdate = false;
	public String ForceUpdate = "no";
	public Context AppContext;
	public ServerNotifications Note;
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		AppContext=this;
		
		Log.d(TAG , "ChattieService: Fucking service started.");
		
		
		//Get the current installed version of the app
		try {
			// This runs before the listener starts so that update messages are compared against
			// the installed version; if the lookup fails, CurrentAppVersion stays 0 and any
			// positive server version counts as newer.
			vInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			CurrentAppVersion = vInfo.versionCode;
			Log.d(TAG , "ChattieService: Current app version:"+CurrentAppVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		startServerListner();
		
		
	}
	
	
	public void startChattieAnalytics(){

		try {
			ChattieAnalytics.connect(ChattieAnalyticsWS, new WebSocketHandler() {
			
				
				@Override
				public void onOpen() 
				{
				}
				
				
				@Override
				public void onTextMessage(String payload) {					
				
					
				}
				
				//Connection lost
				@Override				
				public void onClose(int code, String reason) {

				}
				
				
			});
		
		} catch (WebSocketException e) {
			Log.d(TAG, e.toString());
		}		
		
	}
	
	
	
	public void startServerListner(){
	
		try {
			ChattieService.connect(ServerListnerWS, new WebSocketHandler() {
			
				@Override
				public void onOpen() {
				
				}
				
				
				
				@Override
				public void onTextMessage(String payload) {					
						Log.d(TAG, "ChattieService: Got a message from service server");
						// A payload that isn't valid JSON leaves Event null, and the frame is
						// dropped.
						JSONObject Event = null;
						
						try {
							Event = new JSONObject(payload);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						// Malformed payload
						if(Event == null){
							return;
						}
						
						String msgType = null;
						try {
							// Without a "type" key msgType stays null, the equals check below is
							// false, and the frame is ignored.
							msgType = Event.get("type").toString();
						} catch (JSONException e) {
							// No message type
						}
						
						if("update".equals(msgType)){
							
							Log.d(TAG, "ChattieService: Got Update");
							
							// All four keys are required and a missing one ends handling, but
							// fields read before it keep their new values, so Msg can change while
							// UpdateURL does not.
							try {								
								Msg = Event.get("msg").toString();
								UpdateURL = Event.get("url").toString();
								LatestAppVersion = Integer.parseInt(Event.get("latestappversion").toString());
								ForceUpdate = Event.get("forceupdate").toString();								
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							
							
							// A forced update notifies on every such message regardless of
							// GotUpdate; otherwise, with installed 12 and latest 13, one
							// notification is shown and GotUpdate blocks later ones until the
							// service is recreated.
							if(ForceUpdate.equals("yes")){	
								ServerNotifications.addNotification(AppContext,Msg,UpdateURL);
								ServerNotifications.playRingtone(getApplicationContext());
							} else if(GotUpdate != true){							
								if(CurrentAppVersion < LatestAppVersion){
									Log.d(TAG, "There's a newer version");
									ServerNotifications.addNotification(AppContext,Msg,UpdateURL);
									ServerNotifications.playRingtone(getApplicationContext());
									GotUpdate = true;
								}
							}
						
						}
						
				}
				
				//Connection lost
				
				@Override				
				public void onClose(int code, String reason) {
					Log.d(TAG, "ChattieService: Connection with Chattie Service Server is lost: Code :" + code+" Reason :"+reason);
					
					
				}
				
				
			});
		
		} catch (WebSocketException e) {
			Log.d(TAG, e.toString());
		}
		
		
		
	}
	
	

	/**
	 * START_STICKY asks the system to restart the service after it is killed; the new instance
	 * runs onCreate again, reconnecting and resetting GotUpdate.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}
	
	
	@Override
	public void onDestroy() {
		ChattieService.disconnect();

	}

	
}
