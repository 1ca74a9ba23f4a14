// Stand-in for Google Play services' AdView (com.google.android.gms.ads), used by pick_a_room; not the real SDK, loads no ads and, holding none, takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.d("AdView", "no ad network in this build");
	}
}
