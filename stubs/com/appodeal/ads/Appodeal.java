// Stand-in for the Appodeal ads SDK (com.appodeal.ads.Appodeal), used by ChatActivity and the rooms screens; not the real SDK, shows no ads.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {
	private static int BannerViewId;

	public static void setBannerViewId(int id) {
		BannerViewId = id;
	}

	public static void show(Activity activity, int adTypes) {
		Log.d("Appodeal", "no ad of type " + adTypes + " (banner view "
				+ BannerViewId + ") for " + activity.getLocalClassName());
	}
}
