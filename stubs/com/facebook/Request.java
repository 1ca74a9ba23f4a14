// Stand-in for the Facebook SDK 3.x Request, used by SetUserData ("me") and Sharer ("me/feed" POST); not the real SDK.
// Answers from the account set by Session.setAccount; feed posts are kept in Feed.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Request {
	/** Every post made to "me/feed", in order. */
	public static final List<Bundle> Feed = new ArrayList<Bundle>();
	Session S;
	Bundle Params;
	HttpMethod Method;
	Callback Cb;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		S = session;
		Params = parameters;
		Method = httpMethod;
		Cb = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				GraphObject g = response.getGraphObject();
				callback.onCompleted(g == null ? null : new GraphUser(g.getInnerJSONObject()), response);
			}
		});
	}

	public void executeAsync() {
		new RequestAsyncTask(this).execute();
	}

	Response run() {
		JSONObject me = Session.Account;
		if (S == null || !S.isOpened() || me == null)
			return new Response(null, new FacebookRequestError("An active access token must be used"));
		if (Method == HttpMethod.GET)
			return new Response(new GraphObject(me), null);
		if (!S.getPermissions().contains("publish_actions"))
			return new Response(null, new FacebookRequestError("The user hasn't authorized the application to perform this action"));
		synchronized (Feed) {
			Feed.add(Params);
			return new Response(new GraphObject(new JSONObject(Collections.singletonMap("id", me.optString("id") + "_" + Feed.size()))), null);
		}
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
