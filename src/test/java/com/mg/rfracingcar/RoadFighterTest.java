/*
 * Robolectric tests that launch RoadFighter against the library stubs and check what it did
 * through three channels: messages the stubs log (read back by tag), intents and services recorded
 * by the shadows of the application and activity, and RoadFighter's static fields. Every test that
 * calls a static RoadFighter method launches the activity first. Assertions compare whole log
 * lists, so any extra message under a tag fails a test.
 */
package com.mg.rfracingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.games.Games;
import com.mg.rfracingcar.localpush.TimerService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoadFighterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() drives the activity through create, start, resume and visible, so each callback has
	 * run before the activity is returned.
	 */
	static RoadFighter launch() {
		return Robolectric.buildActivity(RoadFighter.class).setup().get();
	}

	/**
	 * Returns the messages in the order they were logged, or an empty list if nothing was logged
	 * under that tag.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launcherStartsTheGameViewWithTheBannerOverItAndTheReminderService() throws Exception {
		// The launch intent is resolved from the manifest, so the assertion below fails if
		// RoadFighter stops being the launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		RoadFighter activity = Robolectric.buildActivity(RoadFighter.class, launch).setup().get();
		assertEquals(RoadFighter.class.getName(), launch.getComponent().getClassName());

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the content view is the frame the Cocos2dxActivity stub sets, and the
		// GL view is that frame's first child.
		View glView = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(glView instanceof Cocos2dxGLSurfaceView);
		// Reads the framework's private config chooser and its requested sizes by reflection,
		// which breaks if those field names change. The expected [5, 6, 5, 0, 16, 8] is an RGB565
		// surface with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		Field chooserField = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
		chooserField.setAccessible(true);
		Object chooser = chooserField.get(glView);
		int[] sizes = new int[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < names.length; i++) {
			Field size = chooser.getClass().getDeclaredField(names[i]);
			size.setAccessible(true);
			sizes[i] = size.getInt(chooser);
		}
		assertEquals("[5, 6, 5, 0, 16, 8]", java.util.Arrays.toString(sizes));

		// The ad layout is the content view's second child, so it is drawn above the game frame.
		RelativeLayout adLayout = (RelativeLayout) content.getChildAt(1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adLayout.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adLayout.getLayoutParams().height);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, adLayout.getGravity());
		assertSame(RoadFighter.adView, adLayout.getChildAt(0));
		assertSame(AdSize.BANNER, RoadFighter.adView.getAdSize());
		assertEquals(RoadFighter.ADMOB_ID, RoadFighter.adView.getAdUnitId());
		// Exactly one interstitial load is expected during launch, because the stub logs "loadAd
		// <id>" once for each loadAd call.
		assertEquals(List.of("loadAd " + RoadFighter.ADMOB_ID), logs("InterstitialAd"));
		assertEquals(TimerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void reminderServiceIsNotStartedTwice() {
		// Makes ActivityManager report TimerService as running, so a null next started service
		// means launch checked the list and skipped the start.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, TimerService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		launch();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void lifecycleReachesAnalyticsAndTheBanner() {
		// A full lifecycle must reach analytics once on start and once on stop, and the banner
		// with resume, pause and destroy in that order.
		Robolectric.buildActivity(RoadFighter.class).setup().pause().stop().destroy();
		assertEquals(List.of("activityStart RoadFighter", "activityStop RoadFighter"), logs("EasyTracker"));
		assertEquals(List.of("resume", "pause", "destroy"), logs("AdView"));
	}

	@Test
	public void loadedBannerShowsAndHides() {
		launch();
		// Visibility is checked straight after each call with no looper idle, so the change must
		// already be applied when the call returns.
		RoadFighter.hideAd();
		assertEquals(View.INVISIBLE, RoadFighter.adView.getVisibility());
		RoadFighter.requestAd();
		assertEquals(View.VISIBLE, RoadFighter.adView.getVisibility());
	}

	@Test
	public void eachInterstitialShowIsFollowedByANewLoad() {
		launch();
		RoadFighter.showIntersAd();
		RoadFighter.showIntersAd();
		String load = "loadAd " + RoadFighter.ADMOB_ID;
		String show = "show " + RoadFighter.ADMOB_ID;
		// The stub's show() logs only when an ad is loaded, so the second "show" proves a load ran
		// between the two shows.
		assertEquals(List.of(load, show, load, show, load), logs("InterstitialAd"));
	}

	@Test
	public void eachLinkOpensItsOwnUri() {
		RoadFighter activity = launch();
		Runnable[] calls = {RoadFighter::execURLRate, RoadFighter::execURLNoAdVer, RoadFighter::execURLFMG,
				RoadFighter::execURLSN, RoadFighter::execURLMoreGames};
		// Parallel to calls: calls[i] must open uris[i], so a new link needs an entry at the same
		// index in both arrays.
		String[] uris = {RoadFighter.rateURL, RoadFighter.WeakWarriorURL, RoadFighter.FMGURL,
				RoadFighter.SNURL, RoadFighter.MoreGamesURL};
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own call.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(Uri.parse(uris[i]), started.getData());
		}
	}

	@Test
	public void signInFailsOfflineAndSucceedsOnline() {
		RoadFighter activity = launch();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's default active network is connected. It is kept here so it can be
		// restored, and null makes the GoogleApiClient stub fail with NETWORK_ERROR.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		RoadFighter.gameServicesSignIn();
		assertFalse(activity.isSignedIn());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		RoadFighter.gameServicesSignIn();
		assertTrue(activity.isSignedIn());
	}

	@Test
	public void scoreReachesTheLeaderboardOnlyWhenSignedIn() {
		launch();
		// The stub keeps the highest score per leaderboard. Had 70 been submitted while signed
		// out, the best score would read 70 and not 50, so 50 shows the first score was dropped.
		RoadFighter.updateTopScoreLeaderboard(70);
		assertNull(Games.Leaderboards.getBestScore(RoadFighter.Leaderboard_ID));
		RoadFighter.gameServicesSignIn();
		RoadFighter.updateTopScoreLeaderboard(50);
		assertEquals(Long.valueOf(50), Games.Leaderboards.getBestScore(RoadFighter.Leaderboard_ID));
	}

	@Test
	public void leaderboardOpensWhenSignedInElseSignInStarts() {
		RoadFighter activity = launch();
		// Signed out: no leaderboard screen opens, but sign-in starts, and with a network the stub
		// connects at once.
		RoadFighter.showLeaderboards();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(activity.isSignedIn());
		RoadFighter.showLeaderboards();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5001, started.requestCode);
		assertEquals(RoadFighter.Leaderboard_ID,
				started.intent.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void savePrefsRecordsTheQuitTimeAndClearsTheFlags() {
		RoadFighter activity = launch();
		// Mode 0 is MODE_PRIVATE. All four flags start true, and the clock moves three days so the
		// saved time cannot match the launch time.
		SharedPreferences prefs = activity.getSharedPreferences("pref", 0);
		prefs.edit().putBoolean("RFQuitTime1day", true).putBoolean("RFQuitTime3day", true)
				.putBoolean("RFQuitTime5day", true).putBoolean("RFQuitTime7day", true).commit();
		ShadowSystemClock.advanceBy(Duration.ofDays(3));
		RoadFighter.savePrefs();
		assertEquals(String.valueOf(ShadowSystem.currentTimeMillis() / 1000), prefs.getString("RFQuitTime", null));
		for (int day : new int[] {1, 3, 5, 7}) {
			// The default passed here is true, so a removed key would fail the check. Each flag
			// must actually be stored as false.
			assertFalse(prefs.getBoolean("RFQuitTime" + day + "day", true));
		}
	}
}
