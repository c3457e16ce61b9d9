/*
 * Starts the app as a launcher would and follows its splash screen to the main screen. It also
 * holds the helpers the other screen tests share, which are launch, mainScreen, torch and
 * setTorch. The splash's switch is driven by idling the main looper on Robolectric's clock, and
 * the torch state is read through the back camera's shared Parameters.
 */
package com.talvavan.vand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VanDIntroActivityTest {

	/** Creates the activity that the manifest's launcher entry names, as a launcher would. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch() throws Exception {
		// The query is limited to this package, so exactly one match means exactly one launcher
		// entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.talvavan.vand");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		// The class named in the manifest entry is loaded by name and built with the same launcher
		// intent.
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		return Robolectric.buildActivity(start, launcher).create();
	}

	/** Waits out the splash and starts the screen that it opens. */
	static ActivityController<FlashCaseActivity> mainScreen(Activity intro) {
		// Two seconds of looper time let the splash's delayed switch run, and the screen it starts
		// must be the main one.
		shadowOf(intro.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(FlashCaseActivity.class.getName(), next.getComponent().getClassName());
		// A torch-capable back camera starts with its flash off; Robolectric's starts at "auto".
		setTorch(Camera.Parameters.FLASH_MODE_OFF);
		return Robolectric.buildActivity(FlashCaseActivity.class, next).setup();
	}

	static ActivityController<FlashCaseActivity> mainScreen() throws Exception {
		// The intro has to be started, resumed and visible before the wait, as in
		// splashFadesInThenOpensMainScreen.
		return mainScreen(launch().start().resume().visible().get());
	}

	/** The flash mode of the back camera; Robolectric shares one Parameters per camera id. */
	static String torch() {
		return Camera.open().getParameters().getFlashMode();
	}

	static void setTorch(String mode) {
		Camera.open().getParameters().setFlashMode(mode);
	}

	@Test
	public void splashFadesInThenOpensMainScreen() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity intro = controller.get();
		assertTrue(intro instanceof VanDIntroActivity);
		for (int id : new int[] { R.id.vanDSplashImg, R.id.vanDSplashText }) {
			ImageView image = (ImageView) intro.findViewById(id);
			assertEquals(View.VISIBLE, image.getVisibility());
			assertNotNull(image.getDrawable());
			assertTrue(image.getAnimation() instanceof AlphaAnimation);
		}
		controller.start().resume().visible();
		// Right after the intro becomes visible, it has not started anything yet.
		assertNull(shadowOf(intro).getNextStartedActivity());

		FlashCaseActivity main = mainScreen(intro).get();
		assertTrue(intro.isFinishing());
		// The main screen opens in beat mode with its power button shown.
		assertTrue(main.findViewById(R.id.vanDBeatBtn).isSelected());
		assertTrue(main.findViewById(R.id.vanDPowerBtn).isShown());
		System.out.println("Started " + intro.getLocalClassName() + ", then " + main.getLocalClassName());
	}

	@Test
	public void backDuringSplashCancelsTheSwitch() throws Exception {
		Activity intro = launch().start().resume().visible().get();
		intro.onBackPressed();
		// Even three seconds, longer than the two the switch needs, start nothing once back has
		// been pressed.
		shadowOf(intro.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
