/*
 * Runs the alert service against preferences set as the Flarm screen would save them, with the
 * screen off. It then raises the events the service listens for, which are phone state changes,
 * SMS broadcasts and relayed app notifications, and watches the blink thread the service keeps in
 * mThread. Broadcasts and call states are handled on the main looper, which the helpers idle,
 * while the blinking runs on a real thread, so its timings are measured in wall-clock time.
 */
package com.talvavan.vand;

import static com.talvavan.vand.FlashCaseActivityTest.pause;
import static com.talvavan.vand.VanDIntroActivityTest.setTorch;
import static com.talvavan.vand.VanDIntroActivityTest.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashCaseServiceTest {

	Application mApp = RuntimeEnvironment.getApplication();
	ServiceController<FlashCaseService> mService;

	/** The settings that the Flarm screen saves: every alert on, 50 ms phases; the screen off. */
	@Before
	public void startService() {
		mApp.getSharedPreferences("saveData", Context.MODE_PRIVATE).edit()
				.putBoolean("enable_call", true).putBoolean("enable_smsmms", true).putBoolean("enable_line", true)
				.putBoolean("enable_kakao", true).putBoolean("enable_email", true)
				.putLong("call_duration", 50).putLong("sms_duration", 50).putLong("line_duration", 50)
				.putLong("kakao_duration", 50).putLong("gmail_duration", 50).commit();
		setTorch(Camera.Parameters.FLASH_MODE_OFF);
		screenOn(false);
		// Start id 1; later starts in these tests use 2 and make the service reread saveData.
		mService = Robolectric.buildService(FlashCaseService.class).create().startCommand(0, 1);
	}

	void screenOn(boolean on) {
		shadowOf((PowerManager) mApp.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
	}

	void send(String action) {
		mApp.sendBroadcast(new Intent(action));
		// Idling runs the receivers, which are dispatched on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void ring(int state) {
		// Changing the shadow's call state notifies the registered listeners, and the idle lets
		// them run.
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "010");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the torch is seen lit while the blink thread runs, watched for at most the given time. */
	static boolean litWhile(Thread thread, long millis) {
		long start = System.currentTimeMillis();
		boolean lit = false;
		// Polls every 5 ms until the thread ends or the time runs out, and a single lit poll is
		// enough to return true.
		while (thread.isAlive() && System.currentTimeMillis() - start < millis) {
			lit |= "torch".equals(torch());
			pause(5);
		}
		return lit;
	}

	/** Watches the service's blink thread to its end: how long it ran, after seeing the torch lit. */
	long blinkMillis() {
		Thread thread = mService.get().mThread;
		long start = System.currentTimeMillis();
		// Ten seconds bound the wait; afterwards the thread must have ended and left the torch
		// off, and the returned time counts from this call, not from the event.
		assertTrue(litWhile(thread, 10000));
		assertFalse(thread.isAlive());
		assertEquals("off", torch());
		return System.currentTimeMillis() - start;
	}

	@Test
	public void ringingBlinksUntilTheCallIsAnsweredOrEnds() throws Exception {
		send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// For both ways a call stops ringing, hanging up and answering, the blink keeps running
		// past 300 ms on one thread, then stops within 2 s and leaves the torch off.
		for (int end : new int[] { TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK }) {
			ring(TelephonyManager.CALL_STATE_RINGING);
			Thread thread = mService.get().mThread;
			assertTrue(litWhile(thread, 300));
			assertTrue(thread.isAlive());
			assertEquals(thread, mService.get().mThread);
			ring(end);
			thread.join(2000);
			assertFalse(thread.isAlive());
			assertEquals("off", torch());
		}

		// A blink that is interrupted still lets go of the camera.
		ring(TelephonyManager.CALL_STATE_RINGING);
		Thread thread = mService.get().mThread;
		assertTrue(litWhile(thread, 300));
		// The camera is taken before the interrupt so that it can still be checked once the thread
		// has ended and let go of it.
		Camera camera = ReflectionHelpers.getField(mService.get().mFlashOpThread, "mCamera");
		thread.interrupt();
		thread.join(2000);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void aRestartedThenStoppedServiceLetsGoOfCalls() {
		send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// There are two starts and two phone-state broadcasts before destroy, and destroy has to
		// undo all of them, so neither a ringing call nor an SMS starts a thread afterwards.
		mService.startCommand(0, 2);
		send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		mService.destroy();
		ring(TelephonyManager.CALL_STATE_RINGING);
		assertNull(mService.get().mThread);
		send("android.provider.Telephony.SMS_RECEIVED");
		assertNull(mService.get().mThread);
	}

	@Test
	public void smsBlinksForAboutThreeSeconds() throws Exception {
		send("android.provider.Telephony.SMS_RECEIVED");
		long millis = blinkMillis();
		// The window runs from 2900 ms up to 4500 ms, a margin around three seconds that allows
		// for start-up and polling.
		assertTrue(millis + " ms", millis >= 2900 && millis < 4500);
	}

	@Test
	public void relayedAppNotificationsBlink() throws Exception {
		FlashNotificationReceiverService relay = Robolectric.buildService(FlarmNotificationReceiverServiceForJB.class).create().get();
		String[] packages = { "jp.naver.line.android", "com.kakao.talk", "com.google.android.gm" };
		long[] limits = { 1500, 1500, 1000 };
		for (int i = 0; i < packages.length; i++) {
			FlashNotificationReceiverServiceTest.postNotification(relay, packages[i]);
			shadowOf(Looper.getMainLooper()).idle();
			long millis = blinkMillis();
			// Each app has its own limit; with a 1500 ms limit the run must take from 1400 ms up
			// to, but not including, 2500 ms.
			assertTrue(packages[i] + ": " + millis + " ms", millis >= limits[i] - 100 && millis < limits[i] + 1000);
		}
	}

	@Test
	public void noBlinkWhileTheScreenIsOnOrTheAlertIsOff() {
		// With the screen on, nothing blinks even though every alert is enabled.
		screenOn(true);
		send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ring(TelephonyManager.CALL_STATE_RINGING);
		send("android.provider.Telephony.SMS_RECEIVED");
		send("flarm.com.kakao.talk");
		assertNull(mService.get().mThread);

		screenOn(false);
		mApp.getSharedPreferences("saveData", Context.MODE_PRIVATE).edit()
				.putBoolean("enable_smsmms", false).putBoolean("enable_kakao", false).commit();
		// The new start picks up the disabled message and app flags, so those events start no
		// thread either while the screen is off.
		mService.startCommand(0, 2);
		send("android.provider.Telephony.SMS_RECEIVED");
		send("flarm.com.kakao.talk");
		assertNull(mService.get().mThread);
		assertEquals("off", torch());
	}
}
