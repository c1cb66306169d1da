/*
 * Robolectric tests of the reminder service. RoadFighter.savePrefs records a quit time, the
 * simulated clock moves on, and then the service's private getMessage runs, either on its own
 * timer or called directly through tick. Reminders are read from the shadow NotificationManager by
 * id, starting at 2313 and rising by one for each reminder posted. Each test gets a fresh service
 * and has its default locale restored afterwards.
 */
package com.mg.rfracingcar.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mg.rfracingcar.R;
import com.mg.rfracingcar.RoadFighter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Saved so destroyService can restore it, because one test changes the process-wide default
	 * locale.
	 */
	private final Locale locale = Locale.getDefault();
	private ShadowNotificationManager notifications;
	private ServiceController<TimerService> service;

	@Before
	public void createService() {
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		service = Robolectric.buildService(TimerService.class).create();
	}

	@After
	public void destroyService() {
		service.destroy();
		Locale.setDefault(locale);
	}

	/** The game quits now, and the clock then moves on by the given days and a second. */
	private static void quitAndWait(int days) {
		// The activity is built before savePrefs is called. For days = 1 the clock then ends
		// 86,401 s after the quit, just past the full day.
		Robolectric.buildActivity(RoadFighter.class).setup();
		RoadFighter.savePrefs();
		ShadowSystemClock.advanceBy(Duration.ofDays(days).plusSeconds(1));
	}

	/** One tick of the service's timer, run at once instead of 10 s later. */
	private void tick() throws Exception {
		// The method name must match the service's private method. Idling the main looper runs any
		// posted work, so notifications exist before the assertions.
		Method getMessage = TimerService.class.getDeclaredMethod("getMessage");
		getMessage.setAccessible(true);
		getMessage.invoke(service.get());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Notification notification, String key) {
		// String.valueOf turns a missing extra into "null", so the assertion fails with a message
		// instead of a NullPointerException.
		return String.valueOf(notification.extras.getCharSequence(key));
	}

	@Test
	public void runningServiceRemindsADayAfterTheQuitAndOpensTheGame() throws Exception {
		quitAndWait(1);
		// Waits in real time for the service's own timer, at most 150 × 100 ms = 15 s, and stops
		// as soon as one notification is posted.
		for (int i = 0; i < 150 && notifications.size() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Notification reminder = notifications.getNotification(2313);
		assertEquals(R.drawable.icon, reminder.getSmallIcon().getResId());
		assertEquals("Road Crasher", text(reminder, Notification.EXTRA_TITLE));
		assertEquals("Let's drive today!", text(reminder, Notification.EXTRA_TEXT));
		assertEquals(RoadFighter.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void remindersGoOutOnceEachInTheirOrder() throws Exception {
		quitAndWait(1);
		tick();
		// A second tick on the same day must not post the one-day reminder again.
		tick();
		assertEquals(1, notifications.size());
		ShadowSystemClock.advanceBy(Duration.ofDays(7));
		// Four ticks cover the three stages left, and the total must stay at 4, so the extra tick
		// must post nothing.
		for (int i = 0; i < 4; i++) {
			tick();
		}
		String[] expected = {"Let's drive today!", "What is my ranking in leaderboard, now?",
				"Let me guess, you got girl friend! (or boy friend?)", "My engine is getting rusty..."};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(notifications.getNotification(2313 + i), Notification.EXTRA_TEXT));
		}
		assertEquals(4, notifications.size());
	}

	@Test
	public void noReminderBeforeAnyQuitTimeIsSaved() throws Exception {
		// No quit time was saved here, so even eight days later nothing may be posted.
		ShadowSystemClock.advanceBy(Duration.ofDays(8));
		tick();
		assertEquals(0, notifications.size());
	}

	@Test
	public void noReminderWhileTheGameIsOnTopYetTheStageCountsAsSent() throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, RoadFighter.class);
		// The top task reports RoadFighter, so the game appears to be in the foreground. The
		// one-day flag must still be set, so that stage is not sent later.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
		quitAndWait(1);
		tick();
		assertEquals(0, notifications.size());
		assertTrue(app.getSharedPreferences("pref", 0).getBoolean("RFQuitTime1day", false));
	}

	@Test
	public void koreanDeviceGetsTheKoreanReminder() throws Exception {
		Locale.setDefault(Locale.KOREAN);
		quitAndWait(1);
		tick();
		Notification reminder = notifications.getNotification(2313);
		assertEquals("로드 크래셔", text(reminder, Notification.EXTRA_TITLE));
		assertEquals("^_^ 오늘도 한 번 달려볼까요?", text(reminder, Notification.EXTRA_TEXT));
	}

	@Test
	public void bootAndDestroyBothStartTheServiceAgain() {
		// Idling the looper delivers the boot broadcast. A second service instance that is built
		// and then destroyed must also start the service again.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TimerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(TimerService.class).create().destroy();
		assertEquals(TimerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
