/*
 * Static helpers that send usage events to the Flurry analytics service through FlurryAgent,
 * building a small string-to-string parameter map where an event carries values. convoStarted
 * opens a timed "Convo_Started" event and convoEnded closes that same event name, so the two must
 * be called in that order for the duration and message count to pair up. The other logging methods
 * send one-off events with fixed names.
 */
package com.galvelor.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
	
	//API Key
	public static final String API_KEY = "YOUR_FLURRY_API_KEY";
	
	/**
	 * Passing true makes this a timed event that stays open until endTimedEvent is called; the
	 * number is sent as text, so 3 becomes "3".
	 */
	public static void convoStarted(int number){
			
		
		Map<String, String> convoParams = new HashMap<String, String>();
	        convoParams.put("Convo_Number", Integer.toString(number));
		FlurryAgent.logEvent("Convo_Started", convoParams, true);
	}
	
	/**
	 * Ends the open "Convo_Started" timed event and attaches the sent-message count to it; the
	 * name must match the one used in convoStarted exactly.
	 */
	public static void convoEnded(int msgsSent){
		
		
		Map<String, String> convoParams = new HashMap<String, String>();
        	convoParams.put("msgs_sent", Integer.toString(msgsSent));  	
        	FlurryAgent.endTimedEvent("Convo_Started", convoParams);
       
	}
	
	public static void appShared(int days){
		
		
		Map<String, String> convoParams = new HashMap<String, String>();
        	convoParams.put("Days_Until_Shared", Integer.toString(days));     
		FlurryAgent.logEvent("App_Shared", convoParams);
	}
	
	/**
	 * days must not be null, since it is unboxed for Long.toString; both counts arrive in Flurry
	 * as strings.
	 */
	public static void appRated(Long days,int launch_count){
		
		Map<String, String> convoParams = new HashMap<String, String>();
        convoParams.put("Days_Until_Rated", Long.toString(days));
        convoParams.put("launches_Until_Rated", Integer.toString(launch_count));   
        FlurryAgent.logEvent("App_Rated", convoParams);
	}
	
	
	
	/**
	 * The raw message text becomes the parameter value, and the event is logged as timed.
	 */
	public static void firstMessage(String msg){

	
		Map<String, String> firstmsg = new HashMap<String, String>();
        firstmsg.put("First Message", msg);   
        FlurryAgent.logEvent("Words Analysis", firstmsg, true);
	}
	
	public static void endSession(Context cx){
	}
	
	
	public static void newSession(Context ctx){
	}

	public static void feedbackSent(){	
	    FlurryAgent.logEvent("Feedback Sent");
	}
	
	public static void loggedInWithFacebook(){	
	    FlurryAgent.logEvent("Logged in with Facebook");
	}
	
	public static void loggedInWithGoogle(){	
	    FlurryAgent.logEvent("Signed in with Google");
	}
	
	public static void loggedInAnonymous(){	
	    FlurryAgent.logEvent("Logged in as Anonymous");
	}
	
	public static void registerdWithGoogle(){	
	    FlurryAgent.logEvent("Registred with Google");
	}
	
	public static void registerdWithFacebook(){	
	    FlurryAgent.logEvent("Registred with Facebook");
	}
	
	public static void sharedOnFacebook(){	
	    FlurryAgent.logEvent("Shared on Facebook");
	}
	
	public static void plusOne(){	
	    FlurryAgent.logEvent("Google plus one");
	}
	
	public static void ignoredShareOnFacebook(){	
	    FlurryAgent.logEvent("Share on facebook dismissed");
	}
	
	public static void ignoredPlusOne(){	
	    FlurryAgent.logEvent("Google plus one dismissed");
	}
	public static void reportWord(){	
	    FlurryAgent.logEvent("Offensive words caught");
	}
}
