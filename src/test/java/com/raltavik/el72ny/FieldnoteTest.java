package com.raltavik.el72ny;

import static com.raltavik.el72ny.RunApp.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldnoteTest {
	static final String ANA = "ana@fieldnote.example", WWW = "file:///android_asset/www/", OSLO = "59.9139,10.7522,Oslo,Norway";
	static final String STEPS_1_TO_5 = "1. server stand-in started\n2. launch: " + WWW + "login.html\n3. sign in: signed in\n4. launch: " + WWW + "problems_index.html\n"
		+ "5. 1 alarm to .AlarmReciever every 900 s, first in 6 s; fix 59.9139,10.7522 tracked; alarm fired\n";

	@Test
	public void signedInCheckNotifiesUnreadAndOpensProblems() throws Exception {
		assertEquals(STEPS_1_TO_5
			+ "6. notification: New from Fieldnote | 2 Notifications 1 New Messages, sound, auto-cancel\n"
			+ "6. MyCls: 2 notifications, 1 messages, location \"" + OSLO + "\"\n"
			+ "7. notification tapped: " + WWW + "problems_index.html", run(ANA, "lichen", 59.9139, 10.7522));
		assertEquals(OSLO, server.locations.get(ANA));
		for (String page : new String[] {"login.html", "problems_index.html"})
			getApplication().getAssets().open("www/" + page).close();

		// read on the page; signed out since, the notification still opens the problems page
		SharedVars bridge = bridge(launch(null));
		bridge.readNotifications();
		bridge.readMsgs();
		assertEquals(0, bridge.getNotificationCount() + bridge.getMsgCount());
		CookieManager.getInstance().removeAllCookies(null);
		assertEquals(WWW + "problems_index.html", page(tap(posted().get(0))));

		// a fix with one place near it is sent too; a closed screen takes no more fixes
		run(ANA, "lichen", 60.1, 11.2);
		assertEquals("60.1,11.2,Akershus,Norway", server.locations.get(ANA));
		MainAct closed = Robolectric.buildActivity(MainAct.class).setup().destroy().get();
		assertFalse(shadowOf(AlarmReciever.locMng).getLocationUpdateListeners().contains(closed));
	}

	@Test
	public void checkWithNothingToTellShowsNothing() throws Exception {
		String none = "6. no notification\n6. MyCls: 0 notifications, 0 messages, location \"";
		assertEquals(STEPS_1_TO_5 + none + OSLO + "\"", run("ben@fieldnote.example", "granite", 59.9139, 10.7522));

		// signed out, the check's answer is refused
		assertTrue(run(ANA, "wrong", 59.9139, 10.7522).endsWith(none + OSLO + "\""));
		// a fix far from every place, then no provider: nothing is sent
		assertTrue(run(ANA, "lichen", 0, 0).endsWith(none + "\""));
		AlarmReciever.location.setLatitude(59.9139);
		AlarmReciever.location.setLongitude(10.7522);
		AlarmReciever.provider = null;
		fire();
		assertTrue(posted().isEmpty() && server.locations.isEmpty());
	}
}
