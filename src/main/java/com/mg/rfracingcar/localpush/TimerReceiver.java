/*
 * Restarts TimerService for every intent it receives; which broadcasts reach it depends on how the
 * receiver is registered.
 */
package com.mg.rfracingcar.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
       Log.d("TimerService", "========= OnReceive start");
	   Intent service = new Intent(context, TimerService.class);
	   service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   context.startService(service);
	}
	
}
