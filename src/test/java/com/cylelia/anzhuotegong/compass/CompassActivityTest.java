/*
 * Tests the compass screen under Robolectric. Headings go in either as shadow sensor events or
 * through direct calls to the activity's listener, and the label text and drawn pixels are
 * checked. It also works the options menu: a chosen style must be stored in shared preferences and
 * drawn by the restarted screen, and the calibration dialog must close on OK. The sensor is
 * registered before each test so that the activity can find it when it starts.
 */
package com.cylelia.anzhuotegong.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.cylelia.anzhuotegong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The native graphics mode below makes views draw real pixels into bitmaps, which the getPixel
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * An orientation sensor built through the shadow; it must be added to the shadow manager
	 * before any activity is created.
	 */
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private ShadowSensorManager sensors;

	@Before
	public void addOrientationSensor() {
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(sensor);
	}

	/** A steady run of readings, so that the platform's smoothing filter settles on them. */
	private void feed(float azimuth) {
		for (int i = 0; i < 30; i++) {
			// The sleep spaces the readings 20 ms apart, and each timestamp is read from the same
			// clock.
			SystemClock.sleep(20);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(new float[] { azimuth, 0, 0 })
					.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		}
	}

	private static Bitmap draw(View view) {
		// Sized to the laid-out view, so this only works after setup has measured it; a zero size
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The start: the launcher's activity, fed headings, prints its label. */
	@Test
	public void launcherActivityShowsTheHeadingAndTurnsTheDial() throws Exception {
		// The activity under test is whichever one the manifest marks as the launcher, found by
		// class name from the launch intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		TextView title = activity.findViewById(R.id.title);
		View compass = activity.findViewById(R.id.compass);
		feed(37);
		System.out.println("heading 37: " + title.getText());
		assertEquals("西北 37 度", title.getText().toString());
		feed(90);
		// Printed for inspection only; the label at 90 is not asserted.
		System.out.println("heading 90: " + title.getText());
		// The needle, drawn pointing up, is turned a quarter against the azimuth: it points left.
		Bitmap drawn = draw(compass);
		int cx = drawn.getWidth() / 2, cy = drawn.getHeight() / 2;
		// Twenty pixels left of centre lies on the turned needle, while twenty pixels above, where
		// the unturned needle would be, must show the other colour.
		assertEquals(0xffe00000, drawn.getPixel(cx - 20, cy));
		assertEquals(0xffd0d0d0, drawn.getPixel(cx, cy - 20));
	}

	@Test
	public void labelShowsExactDirectionsAloneAndIgnoresReadingsNearZero() {
		CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
		TextView title = activity.findViewById(R.id.title);
		// Calls the activity's listener directly through the int-and-array callback, bypassing the
		// sensor manager and the feed loop, so each reading takes effect at once.
		activity.mListener.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 180, 0, 0 });
		// Exact headings of 180, 90 and 270 give a direction word with no degree count.
		assertEquals("南", title.getText().toString());
		activity.mListener.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 90, 0, 0 });
		assertEquals("东", title.getText().toString());
		activity.mListener.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 270, 0, 0 });
		assertEquals("西", title.getText().toString());
		activity.mListener.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 300.9f, 0, 0 });
		// The degrees are truncated, so 300.9 shows as 300.
		assertEquals("东北 300 度", title.getText().toString());
		activity.mListener.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0.5f, 0, 0 });
		// A reading of 0.5 leaves the previous label in place, which is the near-zero case the
		// test name refers to.
		assertEquals("东北 300 度", title.getText().toString());
	}

	@Test
	public void styleChoiceIsSavedAndTheRestartedScreenDrawsItsImages() {
		CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
		// Menu item 0 opens the style chooser; choosing entry 3 must store 3 under "compass" and
		// finish the screen so that it can restart.
		shadowOf(activity).clickMenuItem(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择指南针样式", shadowOf(dialog).getTitle().toString());
		assertEquals(4, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(3);
		assertEquals(3, app.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE).getInt("compass", 0));
		assertTrue(activity.isFinishing());

		// Reuses the intent the finishing activity started, so the new screen starts the same way
		// the app restarts it.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		CompassActivity restarted = Robolectric.buildActivity(CompassActivity.class, restart).setup().get();
		Bitmap drawn = draw(restarted.findViewById(R.id.compass));
		int cx = drawn.getWidth() / 2, cy = drawn.getHeight() / 2;
		// Both colours must come from the images that the stored style draws around the centre.
		assertEquals(0xff00ff40, drawn.getPixel(cx, cy - 20));
		assertEquals(0xff101010, drawn.getPixel(cx, cy + 40));
		shadowOf(restarted).clickMenuItem(0);
		// Reopening the chooser must show the saved choice checked, so the menu reads the stored
		// value.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void calibrationShowsItsStepsAndOkClosesIt() {
		CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
		// Menu item 1 opens the calibration instructions.
		shadowOf(activity).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("校准指南针", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("站在一个宽阔的地方"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dismiss that follows the OK click is posted to the main looper, so the looper must
		// run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
