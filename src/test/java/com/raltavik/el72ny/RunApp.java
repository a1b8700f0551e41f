package com.raltavik.el72ny;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fieldnote.Server;

/** Runs the app as a phone would, against the stand-ins, printing each step. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	static Server server;

	@Test
	public void run() throws Exception {
		System.out.println(run(System.getProperty("email", "ana@fieldnote.example"), System.getProperty("password", "lichen"),
			Double.parseDouble(System.getProperty("lat", "59.9139")), Double.parseDouble(System.getProperty("lng", "10.7522"))));
	}

	static String run(String email, String password, double lat, double lng) throws Exception {
		if (server == null) server = new Server(0);
		server.locations.clear();
		AlarmReciever.domain = "http://127.0.0.1:" + server.http.getAddress().getPort();
		AlarmReciever.notificationCount = AlarmReciever.msgCount = 0;
		AlarmReciever.location = null;
		AlarmReciever.full_loc = MainAct.start_url = null;
		CookieManager.getInstance().removeAllCookies(null);
		// the check runs where the alarm is received; its answer waits on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String out = "1. server stand-in started\n2. launch: " + page(launch(null));
		// signs in as login.html does, keeping the session cookie as the web view does
		HttpURLConnection c = (HttpURLConnection) new URL(AlarmReciever.domain + "/users/sign_in.json").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes());
		if (c.getResponseCode() == 200) CookieManager.getInstance().setCookie(AlarmReciever.domain, c.getHeaderField("Set-Cookie"));
		MainAct act = launch(null);
		out += "\n3. sign in: " + (c.getResponseCode() == 200 ? "signed in" : "refused, " + c.getResponseCode()) + "\n4. launch: " + page(act);

		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		out += "\n5. " + alarms().getScheduledAlarms().size() + " alarm to " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
			+ " every " + alarm.interval / 1000 + " s, first in " + Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 1000.0) + " s";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		Location fix = new Location(AlarmReciever.provider);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(AlarmReciever.locMng).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		fire();
		out += "; fix " + AlarmReciever.location.getLatitude() + "," + AlarmReciever.location.getLongitude() + " tracked; alarm fired";

		List<Notification> posted = posted();
		for (Notification n : posted)
			out += "\n6. notification: " + n.extras.get(Notification.EXTRA_TITLE) + " |" + n.extras.get(Notification.EXTRA_TEXT)
				+ ((n.defaults & Notification.DEFAULT_SOUND) != 0 ? ", sound" : "") + ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0 ? ", auto-cancel" : "");
		SharedVars bridge = bridge(act);
		out += (posted.isEmpty() ? "\n6. no notification" : "") + "\n6. MyCls: " + bridge.getNotificationCount() + " notifications, "
			+ bridge.getMsgCount() + " messages, location \"" + bridge.geFullLoc() + "\"";
		return posted.isEmpty() ? out : out + "\n7. notification tapped: " + page(tap(posted.get(0)));
	}

	static MainAct launch(Intent intent) {
		return Robolectric.buildActivity(MainAct.class, intent).setup().get();
	}

	static String page(MainAct act) {
		return shadowOf((WebView) act.findViewById(100)).getLastLoadedUrl();
	}

	static SharedVars bridge(MainAct act) {
		return (SharedVars) shadowOf((WebView) act.findViewById(100)).getJavascriptInterface("MyCls");
	}

	static ShadowAlarmManager alarms() {
		return shadowOf(getApplication().getSystemService(AlarmManager.class));
	}

	static void fire() {
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Notification> posted() {
		return shadowOf(getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	static MainAct tap(Notification n) throws Exception {
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return launch(shadowOf(getApplication()).getNextStartedActivity());
	}
}
