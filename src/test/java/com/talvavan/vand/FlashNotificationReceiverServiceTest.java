/*
 * Feeds the relays their inputs and reads the last broadcast the application sent, comparing its
 * action with the one the service listens for. Both accessibility relay kinds are checked against
 * one table, and the NFC relay is first resolved from the manifest and then created with the same
 * intent.
 */
package com.talvavan.vand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.view.accessibility.AccessibilityEvent;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The relays: accessibility events and NFC intents turned into the broadcasts that FlashCaseService hears. */
@RunWith(RobolectricTestRunner.class)
public class FlashNotificationReceiverServiceTest {

	Application mApp = RuntimeEnvironment.getApplication();

	/** A notification of the given app, as the accessibility framework hands it to the relay. */
	static void postNotification(FlashNotificationReceiverService relay, String packageName) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(packageName);
		relay.onAccessibilityEvent(event);
	}

	@Test
	public void accessibilityEventsBecomePrefixedBroadcasts() {
		// Each pair is a package and the action expected of the last broadcast; two mail packages
		// share one action, and an unlisted package leaves a last broadcast with no action.
		String[][] relayed = { { "com.kakao.talk", "flarm.com.kakao.talk" },
				{ "com.google.android.gm", "flarm.com.google.android.gm" },
				{ "com.android.email", "flarm.com.google.android.gm" },
				{ "jp.naver.line.android", "flarm.jp.naver.line.android" }, { "com.other.app", null } };
		// Both relay kinds must give the same mapping for every package in the table.
		for (Class<? extends FlashNotificationReceiverService> kind : List.of(
				FlarmNotificationReceiverServiceBeforeJB.class, FlarmNotificationReceiverServiceForJB.class)) {
			FlashNotificationReceiverService relay = Robolectric.buildService(kind).create().get();
			for (String[] pair : relayed) {
				postNotification(relay, pair[0]);
				List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
				assertEquals(pair[1], sent.get(sent.size() - 1).getAction());
			}
		}
	}

	@Test
	public void nfcIntentIsRelayedAsMyPeople() {
		Intent nfc = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
		// The manifest routes the NFC tech-discovered intent to the relay activity and attaches
		// the tech filter as metadata.
		List<ResolveInfo> found = mApp.getPackageManager().queryIntentActivities(nfc, PackageManager.GET_META_DATA);
		assertEquals(FakeNFCReceiverActivity.class.getName(), found.get(0).activityInfo.name);
		assertEquals(R.xml.nfc_tech_filter, found.get(0).activityInfo.metaData.getInt(NfcAdapter.ACTION_TECH_DISCOVERED));

		// Creating the activity is enough: it sends the relay broadcast and finishes itself.
		Activity relay = Robolectric.buildActivity(FakeNFCReceiverActivity.class, nfc).create().get();
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals("flarm.net.daum.android.air", sent.get(sent.size() - 1).getAction());
		assertTrue(relay.isFinishing());
	}
}
