// Stand-in for AdMob's AdListener: the ad views call it back when an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
