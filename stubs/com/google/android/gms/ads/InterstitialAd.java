// Stand-in for AdMob's full-screen ad: no ad service; a load succeeds at once, and showing it only
// logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "loadAd " + adUnitId);
		loaded = true;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.d(TAG, "show " + adUnitId);
		}
	}
}
