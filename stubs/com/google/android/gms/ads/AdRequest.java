// Stand-in for Google Play services' AdRequest (com.google.android.gms.ads), used by PickARoomActivity; not the real SDK.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
