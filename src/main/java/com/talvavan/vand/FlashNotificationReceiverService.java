/*
 * Accessibility service that turns events from a few messaging and mail packages into broadcasts,
 * using the flarm-prefixed action strings that FlashCaseService's receiver listens for. It keeps
 * no state: each event is mapped by its source package name and sent at once.
 */
package com.talvavan.vand;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class FlashNotificationReceiverService extends AccessibilityService {
	private final String TAG = "NotificationReceiver";

	private final String KakaoTalkPackageName = "flarm.com.kakao.talk";
	private final String KakaoStoryPackageName = "flarm.com.kakao.stroy";
	private final String LinePackageName = "flarm.jp.naver.line.android";
	private final String MyPeoplePackageName = "flarm.net.daum.android.air";
	private final String GMailPackageName = "flarm.com.google.android.gm";

	@Override
	protected void onServiceConnected() {
		Log.i(TAG, "notification service onServiceConnected called");
		super.onServiceConnected();
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		Log.i(TAG, "notification service onAccessibilityEvent called");
		Log.i(TAG, event.getPackageName().toString());

		// Events from any other package still send an intent, but with no action, so no filter in
		// FlashCaseService matches it.
		Intent broadCastIntent = new Intent();
		if (event.getPackageName().equals("com.kakao.talk")) {
			broadCastIntent.setAction(KakaoTalkPackageName);

		} else if (event.getPackageName().equals("com.google.android.gm")
				|| event.getPackageName().equals("com.android.email")) {
			broadCastIntent.setAction(GMailPackageName);
		}
		else if (event.getPackageName().equals("jp.naver.line.android")) {
			broadCastIntent.setAction(LinePackageName);
		}
		
		sendBroadcast(broadCastIntent);
	}
	
	@Override
	public void onInterrupt() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "notification service onStartCommand called");
		return super.onStartCommand(intent, flags, startId);
	}
}
