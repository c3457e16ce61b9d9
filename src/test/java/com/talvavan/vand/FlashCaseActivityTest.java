/*
 * Exercises the main screen with a fake microphone and Robolectric's camera. The audio source
 * fills each read with samples at the level held in mLevel, so a test sets that level and then
 * waits, in real time, for the app's worker threads to change the torch and the images. The
 * helpers await, pause, touch and removeFlash, as well as the BusyCamera shadow, are also used by
 * the other screen tests. Each test starts from the main screen reached through the splash and
 * pauses it afterwards.
 */
package com.talvavan.vand;

import static com.talvavan.vand.VanDIntroActivityTest.mainScreen;
import static com.talvavan.vand.VanDIntroActivityTest.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class FlashCaseActivityTest {

	/** The microphone's level: the size of every sample of each block read, their signs alternating as in sound. */
	volatile short mLevel = 0;

	ActivityController<FlashCaseActivity> mController;
	FlashCaseActivity mMain;

	@Before
	public void start() throws Exception {
		// The provider is installed before the screen opens, so the recorder the app creates reads
		// from this source; each read returns the full requested size.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(5); // a real read blocks for its block and ignores interrupts
				} catch (InterruptedException e) {
					// Restores the interrupt flag that the catch swallowed, so the app's reading
					// thread can still see it was interrupted once the read returns.
					Thread.currentThread().interrupt();
				}
				for (int i = offset; i < offset + size; i++) {
					// The sign follows the absolute index i, so with mLevel 100 and offset 0 a
					// block reads 100, -100, 100, -100 and so on.
					buffer[i] = (short) (i % 2 == 0 ? mLevel : -mLevel);
				}
				return size;
			}
		});
		mController = mainScreen();
		mMain = mController.get();
	}

	@After
	public void stop() {
		// busy is static, so it is cleared here even after a failed test, and then the screen is
		// paused.
		BusyCamera.busy = false;
		mController.pause();
	}

	/**
	 * A back camera that another app holds while busy is set: opening it fails, as Android's does.
	 * Fifty failed opens in a row, five seconds of retries, would have Android kill the screen.
	 */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		static boolean busy;
		static int failures;

		@Implementation
		protected static Camera open() {
			if (busy) {
				// The count runs across consecutive failed opens and is reset only by an open that
				// succeeds, so the 50th failure in a row ends the test with an error instead of
				// the usual exception.
				if (++failures == 50) {
					throw new AssertionError("the screen stopped answering");
				}
				throw new RuntimeException("Fail to connect to camera service");
			}
			failures = 0;
			return ShadowCamera.open();
		}
	}

	/** A microphone that another app holds: the recorder does not initialise. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
			// A positive minimum size lets the recorder get as far as native setup, so the failure
			// under test comes from the setup.
			return 640;
		}

		@Implementation
		protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int indexMask,
				int format, int bufferSize, int[] session, Parcel source, long nativeRecord, int history, int flags) {
			return AudioRecord.ERROR;
		}
	}

	/** A back camera without a flash unit has no flash mode. */
	static void removeFlash() {
		// Removing the key from the shared Parameters makes getFlashMode return null, which is
		// what torch() then reports.
		Camera.open().getParameters().remove("flash-mode");
	}

	/** Real time for the app's worker threads; Robolectric's SystemClock.sleep only moves its clock. */
	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, while the app's tasks work on. */
	static void await(BooleanSupplier condition) {
		// Allows at most 300 rounds of a 10 ms sleep followed by a main-looper idle, so a
		// condition has about three seconds of real time plus idling to become true; the assert
		// after the loop fails the test if it never does.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			pause(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	boolean shows(int viewId, int drawableId) {
		// Drawables loaded from the same resource share a ConstantState, so comparing those
		// identities tells which resource a view's background came from.
		return mMain.findViewById(viewId).getBackground().getConstantState()
				== mMain.getResources().getDrawable(drawableId).getConstantState();
	}

	/** A tap as the touch listeners of the mode buttons see it. */
	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	void power() {
		mMain.findViewById(R.id.vanDPowerBtn).performClick();
	}

	@Test
	public void beatFollowsTheMicrophone() {
		power();
		assertTrue(shows(R.id.vanDPowerBtn, R.drawable.btn_power_on));
		// Level 100 lights the torch and shows the third EQ step, 140 reaches the fifth step, and
		// 0 turns the torch off and clears the EQ.
		mLevel = 100;
		await(() -> "torch".equals(torch()));
		await(() -> shows(R.id.vanDEQImageView, R.drawable.eq_3));
		assertTrue(shows(R.id.vanDMainBgImg, R.drawable.beat_speaker_on_big));

		mLevel = 140;
		await(() -> shows(R.id.vanDEQImageView, R.drawable.eq_5));

		mLevel = 0;
		await(() -> "off".equals(torch()));
		await(() -> shows(R.id.vanDEQImageView, R.drawable.eq_bg));
		assertTrue(shows(R.id.vanDMainBgImg, R.drawable.vand_beat_flash_off_background));

		// After power off, a loud microphone for 100 ms changes nothing, which shows that reading
		// and flashing have stopped.
		power();
		shadowOf(Looper.getMainLooper()).idle();
		mLevel = 100;
		pause(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("off", torch());
		assertTrue(shows(R.id.vanDEQImageView, R.drawable.eq_bg));
	}

	@Test
	public void soundSensitivitySetsTheBeatThreshold() {
		SeekBar sensitivity = (SeekBar) mMain.findViewById(R.id.vanDSndSensitivitySeekBar);
		// At sensitivity 0, a level of 35 registers on the EQ at its first step but stays below
		// the flash threshold; raising the sensitivity to 100 lets the same level light the torch.
		sensitivity.setProgress(0);
		mLevel = 35;
		power();
		await(() -> shows(R.id.vanDEQImageView, R.drawable.eq_1));
		assertEquals("off", torch());
		sensitivity.setProgress(100);
		await(() -> "torch".equals(torch()));
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraOrMissingFlashLeavesTheScreenWorking() {
		// While the camera is busy, pause and resume make the screen try to reopen it and fail,
		// yet beat mode still reads the microphone and moves the EQ.
		BusyCamera.busy = true;
		mController.pause().resume();
		power();
		mLevel = 100;
		await(() -> shows(R.id.vanDEQImageView, R.drawable.eq_3));
		power();

		// Once the camera is free, the next resume reopens it and the torch works again.
		BusyCamera.busy = false;
		mController.pause().resume();
		power();
		await(() -> "torch".equals(torch()));
		power();

		// Without a flash mode, light mode still shows its lit background, but torch() reads null,
		// so no flash mode was set.
		removeFlash();
		touch(mMain.findViewById(R.id.vanDLightBtn));
		power();
		assertTrue(shows(R.id.vanDMainBgImg, R.drawable.vand_light_flash_on_background));
		power();
		assertNull(torch());
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void beatWithABusyMicrophoneStopsCleanly() {
		// Powers on and off with a recorder that failed to initialise; the 50 ms give the worker
		// time to start, and the power button must end in its off state.
		power();
		pause(50);
		power();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(R.id.vanDPowerBtn, R.drawable.btn_power_off));
	}

	@Test
	public void strobeBlinksAtTheSetPeriod() {
		touch(mMain.findViewById(R.id.vanDStrobeBtn));
		assertTrue(mMain.findViewById(R.id.vanDStrobeBtn).isSelected());
		assertFalse(mMain.findViewById(R.id.vanDBeatBtn).isSelected());
		((SeekBar) mMain.findViewById(R.id.vanDStrobeFrequencySeekBar)).setProgress(10);
		power();
		// Two full on and off cycles, each within await's limit, show that the strobe repeats
		// rather than flashing once.
		for (int i = 0; i < 2; i++) {
			await(() -> "torch".equals(torch()));
			await(() -> shows(R.id.vanDMainBgImg, R.drawable.vand_strobe_flash_on_background));
			await(() -> "off".equals(torch()));
			await(() -> shows(R.id.vanDMainBgImg, R.drawable.vand_strobe_flash_off_background));
		}
		power();
		await(() -> "off".equals(torch()));
	}

	@Test
	public void lightKeepsTheTorchOnUntilPoweredOff() {
		touch(mMain.findViewById(R.id.vanDLightBtn));
		// Light mode hides the EQ, and when powered on it fills the background with opaque white
		// alongside the lit image.
		assertEquals(View.INVISIBLE, mMain.findViewById(R.id.vanDEQImageView).getVisibility());
		power();
		assertEquals("torch", torch());
		assertTrue(shows(R.id.vanDMainBgImg, R.drawable.vand_light_flash_on_background));
		assertEquals(0xFFFFFFFF, ((ColorDrawable) mMain.findViewById(R.id.vanDBackgroundBgImg).getBackground()).getColor());
		power();
		assertEquals("off", torch());
		assertTrue(shows(R.id.vanDMainBgImg, R.drawable.vand_light_flash_off_background));
	}

	@Test
	public void settingsPanelSlidesAndKeepsItsValues() {
		View panel = mMain.findViewById(R.id.vanDSettingScroll);
		// hidden is the margin while the panel is closed; opening adds half the screen height, so
		// on an 800 px tall screen the margin moves from hidden to hidden + 400 through a
		// TranslateAnimation.
		int hidden = ((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin;
		int half = mMain.getResources().getDisplayMetrics().heightPixels / 2;

		mMain.findViewById(R.id.vanDSettingUpDownBtn).performClick();
		assertTrue(panel.getAnimation() instanceof TranslateAnimation);
		await(() -> ((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin == hidden + half);
		assertTrue(shows(R.id.vanDSettingUpDownBtn, R.drawable.arrow_down_selected));

		// Back with the panel open closes the panel instead of finishing the screen.
		mMain.onBackPressed();
		assertFalse(mMain.isFinishing());
		await(() -> ((RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin == hidden);
		assertTrue(shows(R.id.vanDSettingUpDownBtn, R.drawable.arrow_down));

		((SeekBar) mMain.findViewById(R.id.vanDSndSensitivitySeekBar)).setProgress(80);
		((SeekBar) mMain.findViewById(R.id.vanDStrobeFrequencySeekBar)).setProgress(10);
		mMain.findViewById(R.id.vanDSndRunBackgroundCB).performClick();
		// Pausing writes the three values to VanDSetting and resuming reads them back, so values
		// written straight into the preferences show up in the controls.
		mController.pause();
		SharedPreferences saved = mMain.getSharedPreferences("VanDSetting", Context.MODE_PRIVATE);
		assertEquals(80, saved.getInt("snd_sensitivity", -1));
		assertEquals(10, saved.getInt("strobe_frequency", -1));
		assertTrue(saved.getBoolean("snd_background", false));

		saved.edit().putInt("snd_sensitivity", 20).putInt("strobe_frequency", 70).putBoolean("snd_background", false).commit();
		mController.resume();
		assertEquals(20, ((SeekBar) mMain.findViewById(R.id.vanDSndSensitivitySeekBar)).getProgress());
		assertEquals(70, ((SeekBar) mMain.findViewById(R.id.vanDStrobeFrequencySeekBar)).getProgress());
		assertFalse(((CheckBox) mMain.findViewById(R.id.vanDSndRunBackgroundCB)).isChecked());

		// A PopupMenu supplies an empty Menu to inflate into, and the options menu must add the
		// settings item to it.
		Menu menu = new PopupMenu(mMain, panel).getMenu();
		assertTrue(mMain.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	@Test
	public void beatRunsInTheBackgroundAfterHome() {
		// With the background box checked, beat survives leaving the screen: leaving posts
		// notification 111, and the microphone still drives the torch.
		mMain.findViewById(R.id.vanDSndRunBackgroundCB).performClick();
		power();
		mController.userLeaving().pause().stop();
		NotificationManager notifications = (NotificationManager) mMain.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		assertNotNull(shadowOf(notifications).getNotification(111));

		mLevel = 100;
		await(() -> "torch".equals(torch()));

		// Coming back removes the notification, and power still turns the torch off.
		mController.restart().start().resume();
		assertNull(shadowOf(notifications).getNotification(111));
		assertEquals(0, shadowOf(notifications).size());
		power();
		await(() -> "off".equals(torch()));
	}
}
