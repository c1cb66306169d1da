/*
 * A background service that polls every 10 seconds for reminders about not having played. Each
 * tick runs getMessage on a new thread. getMessage compares the quit time saved by
 * RoadFighter.savePrefs with the current time and, once 1, 3, 5 or 7 days have passed, hands the
 * message text to a main-thread Handler. The Handler passes it to inform, which posts a
 * notification only when the app is not in the foreground. Flags in the "pref" preferences record
 * which reminders were sent, and onDestroy starts the service again.
 */
package com.mg.rfracingcar.localpush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mg.rfracingcar.R;
import com.mg.rfracingcar.RoadFighter;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {
	private static String TAG = "TimerService";
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Used in milliseconds as both the first delay and the repeat period of the timer.
	 */
	private final int TIMER_DELAY = 10000;
	private NotificationManager _nm;
	/**
	 * Incremented after each notify, so each reminder gets a new id and does not replace an
	 * earlier one.
	 */
	private int m_notificationId = 2313;
	
	/**
	 * Created during construction on the thread that creates the service, so messages sent from
	 * the worker thread are handled there. It picks the title by language and takes the body from
	 * the "content" key.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String pushLabel;
			if("ko".equals(m_locale))
				pushLabel= ko_pushLabel;
			else
				pushLabel= en_pushLabel;
			inform(pushLabel, msg.getData().getString("content"));
		}
	};

	/**
	 * Language code read in onCreate and again on each check; "ko" selects the Korean texts, and
	 * any other value selects English.
	 */
	private static String m_locale="";
	
	private static String ko_pushLabel="로드 크래셔";
	private static String ko_quit1DayMessage = "^_^ 오늘도 한 번 달려볼까요?";
	private static String ko_quit3DayMessage = "지금 나의 순위는 몇 등 일까요?";
	private static String ko_quit5DayMessage = "여자 친구가 생긴게 분명하군요, 아니면 남자친구?";
	private static String ko_quit7DayMessage = "나의 엔진이 썩고 있어...";

	private static String en_pushLabel="Road Crasher";
	private static String en_quit1DayMessage = "Let's drive today!";
	private static String en_quit3DayMessage = "What is my ranking in leaderboard, now?";
	private static String en_quit5DayMessage = "Let me guess, you got girl friend! (or boy friend?)";
	private static String en_quit7DayMessage = "My engine is getting rusty...";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		m_locale = Locale.getDefault().getLanguage();
		
		Log.d(TAG, "========= oncreate start");
		_nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				runGetMessage();
			}
		};

		// First run 10 s after creation, then every 10 s until onDestroy cancels the timer.
		mTimer.schedule(mTimerTask, TIMER_DELAY, TIMER_DELAY);
	}

	private void runGetMessage() {
		new Thread(new Runnable() {
			public void run() {
				getMessage();
			}
		}).start();
		
	}

	private void getMessage() {
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		m_locale = Locale.getDefault().getLanguage();//get current default locale
		
		// "-1" means savePrefs has never stored a quit time, and in that case nothing is sent.
		String quitTimerS = prefs.getString("RFQuitTime", "-1");
		Boolean day1PushShowed = prefs.getBoolean("RFQuitTime1day", false);
		Boolean day3PushShowed = prefs.getBoolean("RFQuitTime3day", false);
		Boolean day5PushShowed = prefs.getBoolean("RFQuitTime5day", false);
		Boolean day7PushShowed = prefs.getBoolean("RFQuitTime7day", false);
		long iCurrentTime = System.currentTimeMillis() / 1000;
		// 86,400 seconds.
		long oneDayinSec = 3600 * 24;
		Message msg = new Message();

		
		Log.d(TAG, "curTime:"+iCurrentTime+ " / QTime:" +quitTimerS);
		
		String quit1DayMessage;
		String quit3DayMessage;
		String quit5DayMessage;
		String quit7DayMessage;
		if("ko".equals(m_locale)) {
			quit1DayMessage=ko_quit1DayMessage;
			quit3DayMessage = ko_quit3DayMessage;
			quit5DayMessage = ko_quit5DayMessage;
			quit7DayMessage = ko_quit7DayMessage;
		}
		else {
			quit1DayMessage=en_quit1DayMessage;
			quit3DayMessage = en_quit3DayMessage;
			quit5DayMessage = en_quit5DayMessage;
			quit7DayMessage = en_quit7DayMessage;
		}
		
		long iQuitTimer = Long.parseLong(quitTimerS);
		if (iQuitTimer != -1) {
			// The else-if chain looks only at the first unsent reminder, so reminders go in order,
			// at most one per tick, and only once the time is strictly past. Example: quit time 0,
			// tick at 90,000: the day-1 flag is false and 86,400 < 90,000, so the day-1 text is
			// sent and its flag set. Later ticks wait until after 259,200. If several thresholds
			// are already past, the reminders follow one another on consecutive ticks.
			if (!day1PushShowed) {
				if (iQuitTimer + oneDayinSec < iCurrentTime) {
					msg.getData().putString("content", quit1DayMessage);
					handler.sendMessage(msg);
					// The preference editor is what you can use to change
					// values.
					editor.putBoolean("RFQuitTime1day", true);
					// Committing the flag stops the same reminder from being sent again, even
					// after the service restarts.
					editor.commit();
				}
			} else if (!day3PushShowed) {
				if (iQuitTimer + 3 * oneDayinSec < iCurrentTime) {
					msg.getData().putString("content", quit3DayMessage);
					handler.sendMessage(msg);
					// The preference editor is what you can use to change
					// values.
					editor.putBoolean("RFQuitTime3day", true);
					editor.commit();
				}
			} else if (!day5PushShowed) {
				if (iQuitTimer + 5 * oneDayinSec < iCurrentTime) {
					msg.getData().putString("content", quit5DayMessage);
					handler.sendMessage(msg);
					// The preference editor is what you can use to change
					// values.
					editor.putBoolean("RFQuitTime5day", true);
					editor.commit();
				}
			} else if (!day7PushShowed) {
				if (iQuitTimer + 7 * oneDayinSec < iCurrentTime) {
					msg.getData().putString("content", quit7DayMessage);
					handler.sendMessage(msg);
					// The preference editor is what you can use to change
					// values.
					editor.putBoolean("RFQuitTime7day", true);
					editor.commit();
				}
			}
		}
	}

	private void inform(String label, String content) {
		// When the game is in the foreground the notification is skipped, but getMessage has
		// already set the flag, so that reminder is not retried.
		if (!isTopActivity(this)) {
			Intent intent = new Intent(this, RoadFighter.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tapping opens RoadFighter in a new task. Request code 0 with FLAG_UPDATE_CURRENT
			// reuses and updates the same pending intent.
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification.Builder notificationBuilder = new Notification.Builder(
					this)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(
							label)
					.setContentText(content).setContentIntent(contentIntent);
			
			Notification notification = notificationBuilder.getNotification();
			// Auto-cancel removes the notification once it is tapped, and DEFAULT_SOUND plays the
			// system sound.
			notification.flags |= Notification.FLAG_AUTO_CANCEL; // 사용자가 선택하여 자동으로
																	// 제거되도록.
			notification.defaults = Notification.DEFAULT_SOUND; // 알림이 오면 소리 Default;
			_nm.notify(m_notificationId, notification);
			m_notificationId++;
		}

	}

	/**
	 * True only when the top activity of the most recent task belongs to this package.
	 */
	protected boolean isTopActivity(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
				return true;
		}
		return false;
	}
	
	
	
	/**
	 * After stopping the timer, the service starts itself again so the reminder checks carry on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		Intent service = new Intent(this, TimerService.class);
		startService(service);
	}
	

	/**
	 * Looks through at most 30 running services for one whose class name matches TimerService.
	 */
	public static boolean isServiceRun(Context context) {

		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningServiceInfo> services = activityManager
				.getRunningServices(30);

		for (RunningServiceInfo serviceInfo : services) {

			ComponentName serviceName = serviceInfo.service;

			if (serviceName.getClassName().equals(
					TimerService.class.getName())) {

				isRunning = true;

			}

		}

		return isRunning;

	}

	
}
