/*
 * Drives the Flarm settings screen the way a user reaches it. The service is created first and its
 * binder is registered for binding. The main screen's Flarm button then starts the screen, and
 * that start intent both builds the activity and later carries its result back. The tests check
 * that mode buttons and back hand a result to the main screen, that the three app alerts depend on
 * the accessibility service, that releasing a duration bar previews it on the torch, and that
 * pausing saves the settings and pushes them into the bound service.
 */
package com.talvavan.vand;

import static com.talvavan.vand.FlashCaseActivityTest.await;
import static com.talvavan.vand.FlashCaseActivityTest.pause;
import static com.talvavan.vand.FlashCaseActivityTest.removeFlash;
import static com.talvavan.vand.FlashCaseActivityTest.touch;
import static com.talvavan.vand.VanDIntroActivityTest.mainScreen;
import static com.talvavan.vand.VanDIntroActivityTest.torch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FlArmSettingActivityTest {

	FlashCaseActivity mMain;
	Intent mOpened;
	ActivityController<FlArmSettingActivity> mController;
	FlArmSettingActivity mFlarm;
	ServiceController<FlashCaseService> mService;

	/** Opens the Flarm screen from the main screen's Flarm button, with Android's binding to the service. */
	@Before
	public void openFlarm() throws Exception {
		// The service has to exist before the screen is set up, since any bind to this component
		// is answered with this service's binder.
		mService = Robolectric.buildService(FlashCaseService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FlashCaseService.class),
				mService.get().onBind(new Intent()));
		mMain = mainScreen().get();
		touch(mMain.findViewById(R.id.vanDFlarmBtn));
		// The same intent object has to reach receiveResult later, which matches it to the request
		// the main screen made when it started the Flarm screen.
		mOpened = shadowOf(mMain).getNextStartedActivity();
		assertEquals(FlArmSettingActivity.class.getName(), mOpened.getComponent().getClassName());
		mController = Robolectric.buildActivity(FlArmSettingActivity.class, mOpened).setup();
		mFlarm = mController.get();
	}

	void returnToMain() {
		// Delivers whatever the Flarm screen passed to setResult to the main screen's
		// onActivityResult, as Android does once the finished screen goes away, so call it only
		// after the Flarm screen is finishing.
		shadowOf(mMain).receiveResult(mOpened, shadowOf(mFlarm).getResultCode(), shadowOf(mFlarm).getResultIntent());
	}

	CheckBox box(int id) {
		return (CheckBox) mFlarm.findViewById(id);
	}

	@Test
	public void modeButtonsReturnTheModeAndPowerState() {
		// The extras describe the main screen as it was when it opened the Flarm screen: in beat
		// mode with the power off, and the power state is sent as a string.
		assertEquals("BEAT", mOpened.getStringExtra("cur_menu"));
		assertEquals("false", mOpened.getStringExtra("cur_on_off_state"));
		mFlarm.findViewById(R.id.vanDLightBtnInFlarmSetting).performClick();
		assertTrue(mFlarm.isFinishing());
		returnToMain();
		// The light button's result switches the main screen to light mode, so the power button
		// then lights the torch steadily instead of starting beat.
		assertTrue(mMain.findViewById(R.id.vanDLightBtn).isSelected());
		assertFalse(mMain.findViewById(R.id.vanDFlarmBtn).isSelected());
		mMain.findViewById(R.id.vanDPowerBtn).performClick();
		assertEquals("torch", torch());
		assertFalse(mMain.isFinishing());
	}

	@Test
	public void backOnTheFlarmScreenExitsTheApp() {
		// Back here ends the whole app: the result it leaves makes the main screen finish too,
		// rather than just showing it again.
		mFlarm.onBackPressed();
		assertTrue(mFlarm.isFinishing());
		returnToMain();
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void appAlertsNeedTheAccessibilityService() {
		// Call and message alerts need no accessibility service, so their boxes check at once.
		box(R.id.vanDFlarmCallCB).performClick();
		box(R.id.vanDFlarmSMSMMSCB).performClick();
		assertTrue(box(R.id.vanDFlarmCallCB).isChecked());
		assertTrue(box(R.id.vanDFlarmSMSMMSCB).isChecked());

		// While the service is off, each app alert box refuses to check and shows the
		// accessibility alert, and the alert's positive button opens the system accessibility
		// settings; idling the looper lets the dialog's click handler run before the started
		// activity is read.
		for (int id : new int[] { R.id.vanDFlarmLineCB, R.id.vanDFlarmKakaoCB, R.id.vanDFlarmEMailCB }) {
			box(id).performClick();
			assertFalse(box(id).isChecked());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(mFlarm.getString(R.string.accessibility_alert), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(mFlarm).getNextStartedActivity().getAction());
		}

		// The user turns on the accessibility service that the manifest enables on this Android.
		Context app = RuntimeEnvironment.getApplication();
		// Exactly one accessibility service is declared, so the enabled list below can name it.
		List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
				new Intent(AccessibilityService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, services.size());
		assertEquals(FlarmNotificationReceiverServiceForJB.class.getName(), services.get(0).serviceInfo.name);
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		// Another service comes first in the colon-separated list, so the screen has to find its
		// own entry rather than read only the first one.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"other/other.Service:" + new ComponentName(app, services.get(0).serviceInfo.name).flattenToString());
		// Reset so that any dialog seen after this point can only come from the clicks below.
		ShadowAlertDialog.reset();
		for (int id : new int[] { R.id.vanDFlarmLineCB, R.id.vanDFlarmKakaoCB, R.id.vanDFlarmEMailCB }) {
			box(id).performClick();
			assertTrue(box(id).isChecked());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Unchecking goes through with the service on and shows no alert.
		box(R.id.vanDFlarmKakaoCB).performClick();
		assertFalse(box(R.id.vanDFlarmKakaoCB).isChecked());
	}

	@Test
	public void releasingADurationBarPreviewsItOnTheTorch() {
		// 300 ms phases: the preview's seventh phase, a lit one, passes its 2 s.
		SeekBar bar = (SeekBar) mFlarm.findViewById(R.id.FlarmSettingCallSeekBar);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Lit, then dark, then lit again shows that the preview blinks rather than holding the
		// torch on.
		await(() -> "torch".equals(torch()));
		await(() -> "off".equals(torch()));
		await(() -> "torch".equals(torch()));
		// Real time passes for the preview's thread, and the 2 s cut ends it with the torch off
		// even though it stopped in a lit phase.
		pause(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("off", torch());
	}

	@Test
	@Config(shadows = FlashCaseActivityTest.BusyCamera.class)
	public void previewWithABusyCameraOrWithoutAFlashDoesNotCrash() {
		SeekBar bar = (SeekBar) mFlarm.findViewById(R.id.FlarmSettingSMSSeekBar);
		// busy is static and shared, so the finally block clears it even if the preview throws,
		// leaving later steps and tests a working camera.
		FlashCaseActivityTest.BusyCamera.busy = true;
		try {
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			pause(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			FlashCaseActivityTest.BusyCamera.busy = false;
		}
		// With the flash mode removed, the preview still has to run without turning anything on;
		// torch() reads null because the parameter is gone.
		removeFlash();
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		pause(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(torch());
	}

	@Test
	public void leavingSavesTheSettingsAndPushesThemToTheService() {
		// Setting up the Flarm screen starts the service as well as binding to it.
		assertEquals(FlashCaseService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		box(R.id.vanDFlarmCallCB).performClick();
		SeekBar bar = (SeekBar) mFlarm.findViewById(R.id.FlarmSettingCallSeekBar);
		// Progress 100 is saved as a 500 ms call duration, as the asserts below show.
		bar.setProgress(100);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Pausing is what writes the preferences and sends the new duration to the bound service.
		mController.pause();

		SharedPreferences saved = mFlarm.getSharedPreferences("saveData", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("enable_call", false));
		// The default of true proves that the unchecked message box was written as false, not just
		// left unset.
		assertFalse(saved.getBoolean("enable_smsmms", true));
		assertEquals(500, saved.getLong("call_duration", 0));
		assertEquals(500, mService.get().getCallDuration());

		// The service reloads the saved settings on its next start.
		saved.edit().putLong("call_duration", 120).commit();
		// A later start command rereads saveData, so a value written straight into the preferences
		// replaces the 500 that was pushed on pause.
		mService.startCommand(0, 2);
		assertEquals(120, mService.get().getCallDuration());

		mController.resume();
		assertTrue(box(R.id.vanDFlarmCallCB).isChecked());
		assertEquals(5, ((SeekBar) mFlarm.findViewById(R.id.FlarmSettingCallSeekBar)).getProgress());
	}
}
