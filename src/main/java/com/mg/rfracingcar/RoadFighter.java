/*
 * Hosts the native cocos2d-x game in an activity, lays a banner ad over its GL view, preloads an
 * interstitial ad, and makes sure TimerService is running. onCreate stores the instance in the
 * static fields mContext and me. Every static method reaches the activity through those fields, so
 * they may only be called after onCreate. Methods that touch views post their work with
 * runOnUiThread. savePrefs writes the quit time and clears four flags in the "pref" preferences,
 * and TimerService reads these to choose its reminders.
 */
package com.mg.rfracingcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.mg.rfracingcar.basegameutils.BaseGameActivity;
import com.mg.rfracingcar.localpush.TimerService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class RoadFighter extends BaseGameActivity {
	static {
		// Runs once when the class is loaded, before any instance exists, so the native library is
		// present before the GL view or any native code is used.
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Lifecycle methods touch adView only when this is true, which matches onCreate creating it
	 * only in that case.
	 */
	static final boolean AdMob_Enabled = true; // ads turned on/off
	static final String ADMOB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	static final String FMGURL = "market://details?id=com.flingwitch.com";
	static final String SNURL = "market://details?id=com.rf.wt";
	static final String WeakWarriorURL = "market://details?id=rainfall.monterhunter.com";
	static final String MoreGamesURL = "http://play.google.com/store/apps/developer?id=Sample.Studio";
	static final String rateURL = "https://play.google.com/store/apps/details?id=com.mg.rfracingcar";
	static final String Leaderboard_ID="YOUR_LEADERBOARD_ID";
	/**
	 * This field and me hold the single running instance and are set in onCreate. Every static
	 * method below dereferences one of them.
	 */
	static Context mContext;
	static Activity me;
	static AdView adView;
	/**
	 * showIntersAd replaces this after each show, so the next interstitial is already loading.
	 */
	private static InterstitialAd intersAd;
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the reminder service only when isServiceRun does not find it among the running
		// services.
		if(!TimerService.isServiceRun(this)){
			Log.d("TimerService","start timer service");
			Intent service = new Intent(this, TimerService.class);
			startService(service);
		}
		mContext = this;
		me = this;
		
		// Any exception during banner setup is logged and swallowed, so the interstitial setup
		// below still runs.
		try{
		if(AdMob_Enabled) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(ADMOB_ID);
			// The banner becomes visible once an ad has loaded.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d("ads","============java on receivead start"	);
					showAd();
				}
			});
			
			// A full-screen transparent layout with top-centre gravity puts the banner at the top.
			// addContentView layers it over the game view instead of replacing that view.
			RelativeLayout adLayout=new RelativeLayout(getContext());
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			adLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			adLayout.addView(adView);
			adView.setBackgroundColor(Color.TRANSPARENT);
		

		    addContentView(adLayout,lp2);
		}
		}
		catch(Exception e) {
			Log.d("ads","error :"+e);
		}
		// The interstitial starts loading at creation so it can be shown on the first call to
		// showIntersAd.
		intersAd = new InterstitialAd(this);
		intersAd.setAdUnitId(ADMOB_ID);
		AdRequest req=new AdRequest.Builder().build();
		intersAd.loadAd(req);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(AdMob_Enabled) {
			adView.resume();
		}
	}
	
	@Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);        
    }
	
	@Override
	public void onPause() {
		// The banner is paused before super.onPause, which mirrors resume being called after
		// super.onResume.
		if(AdMob_Enabled) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(AdMob_Enabled) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}


	/**
	 * Posts a fresh banner request to the UI thread, so it can be called from a non-UI thread such
	 * as the game thread.
	 */
	public static void requestAd() {
		Log.d("ads","============java ad view requesting start"	);
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest request = new AdRequest.Builder().build();

				adView.loadAd(request);
			}
		});

	}

	public static void showAd() {
		Log.d("ads","============java ad view showing start"	);
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * INVISIBLE hides the banner but keeps its space in the overlay layout.
	 */
	public static void hideAd() {
		Log.d("ads","============java ad view hiding start"	);
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adView.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Shows the current interstitial, then at once builds and loads a new one, so each instance is
	 * shown at most once.
	 */
	public static void showIntersAd() {
		Log.d("ads","============java inters ad start"	);
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				intersAd.show(); //show
				intersAd = new InterstitialAd(me); //re-init
				intersAd.setAdUnitId(ADMOB_ID);
				AdRequest req=new AdRequest.Builder().build();
				intersAd.loadAd(req); //re-load
			}
		});
	}
	
	/**
	 * Each execURL method opens its fixed URI with ACTION_VIEW through getContext(). market: URIs
	 * are handled by the store app.
	 */
	public static void execURLRate() {
		Uri uri = Uri.parse(rateURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}
	
	public static void execURLNoAdVer() {
		Uri uri = Uri.parse(WeakWarriorURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}
	
	public static void execURLFMG() {
		Uri uri = Uri.parse(FMGURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}

	public static void execURLSN() {
		Uri uri = Uri.parse(SNURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}
	
	public static void execURLMoreGames() {
		Uri uri = Uri.parse(MoreGamesURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}
	
	public static void gameServicesSignIn() {
		RoadFighter activity = ((RoadFighter) mContext);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				((RoadFighter) mContext).beginUserInitiatedSignIn();
			}
		});
	}

	/**
	 * The score is submitted only when the player is signed in; otherwise it is only logged.
	 */
	public static void updateTopScoreLeaderboard(int score) {
		Log.d("GPGS","=============score:"+score);
		if(((RoadFighter) mContext).isSignedIn()) {
			Games.Leaderboards.submitScore(((RoadFighter) mContext).getApiClient(), Leaderboard_ID, score);
		}
	}
	
	/**
	 * Opens the leaderboard UI with request code 5001 when signed in, or starts sign-in instead.
	 * onSignInSucceeded is empty, so the player must ask for the leaderboard again after signing
	 * in.
	 */
	public static void showLeaderboards() {
		Log.d("GPGS","=============showing lb");
		if(((RoadFighter) mContext).isSignedIn()) {
			RoadFighter activity = ((RoadFighter) mContext);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					((RoadFighter) mContext).startActivityForResult(Games.Leaderboards.getLeaderboardIntent(((RoadFighter) mContext).getApiClient(),Leaderboard_ID), 5001);
				}
			});
		}
		else {
			gameServicesSignIn();
		}
	}
	
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
	
	/**
	 * Stores the current epoch time in seconds and clears the four day flags, which restarts the
	 * 1/3/5/7-day reminder sequence. For example, quitting at 1,000,000 s makes the day-1 reminder
	 * due after 1,086,400 s.
	 */
	public static void savePrefs() {
		  Log.d("TimerService", "call savePrefs(java)");
		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context
		SharedPreferences prefs = me.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		long iCurrentTime = System.currentTimeMillis() / 1000;
		// Saved as a string because TimerService reads it with getString and parses it with
		// Long.parseLong.
		editor.putString("RFQuitTime",  iCurrentTime + "");

		
		editor.putBoolean("RFQuitTime1day", false);
		editor.putBoolean("RFQuitTime3day", false);
		editor.putBoolean("RFQuitTime5day", false);
		editor.putBoolean("RFQuitTime7day", false);
		
		// Commit the edits!
		editor.commit();
	}
}
