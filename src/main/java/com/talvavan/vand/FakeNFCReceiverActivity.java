/*
 * Activity with no UI of its own: on creation it broadcasts an intent whose action is
 * MyPeoplePackageName, passes its launching intent on to the next matching activity, logs and
 * finishes.
 */
package com.talvavan.vand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class FakeNFCReceiverActivity extends Activity {
	private final String KakaoTalkPackageName = "flarm.com.kakao.talk";
	private final String MyPeoplePackageName = "flarm.net.daum.android.air";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent nfcIntent = getIntent();
		Intent brIntent = new Intent();

		brIntent.setAction(MyPeoplePackageName);

		sendBroadcast(brIntent);

		startNextMatchingActivity(nfcIntent);
		Log.i("MyNFC", "NFC Intent Received!!!");
		finish();

	}
}
