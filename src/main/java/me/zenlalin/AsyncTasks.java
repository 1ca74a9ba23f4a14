package me.zenlalin;

import android.content.Context;

import me.zenlalin.profiles.StrangerData;
import me.zenlalin.profiles.UserData;

/**
 * Loads the profiles ChatActivity uses. Reading the preferences is quick, and ChatActivity
 * reads ChattieUser right after, so both load at once on the caller's thread.
 */
public class AsyncTasks {

	private Context context;

	public AsyncTasks(Context context) {
		this.context = context;
	}

	public void LoadUserData() {
		ChatActivity.ChattieUser = new UserData(context);
		GlobalVariables.UserReady = true;
		GlobalVariables.doneLoadingUserData = true;
	}

	public void LoadStrangerData() {
		ChatActivity.ChattieStranger = new StrangerData(context);
	}
}
