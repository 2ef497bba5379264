/*
 * Checks that loadingDialog shows a dialog filling the window with an image that spins without
 * end, and that cancleDialog hides it and lets the object's thread stop.
 */
package com.cylelia.anzhuotegong.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.cylelia.anzhuotegong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertProgressDialogTest {

	@Test
	public void loadingDialogFillsTheWindowWithATurningImageUntilCancelled() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertProgressDialog progress = new AlertProgressDialog();
		progress.loadingDialog(activity);
		// Robolectric keeps the last dialog shown, so the dialog built inside loadingDialog can be
		// reached without the class exposing it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attrs.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attrs.height);
		// An infinite animation that has not ended shows the image is still turning while the
		// dialog is up.
		Animation turn = dialog.findViewById(R.id.locateImageView).getAnimation();
		assertTrue(turn instanceof RotateAnimation);
		assertEquals(Animation.INFINITE, turn.getRepeatCount());
		assertFalse(turn.hasEnded());

		progress.cancleDialog();
		assertFalse(dialog.isShowing());
		// Waits at most five seconds, so a thread that never ends fails the next check instead of
		// hanging the run.
		progress.thread.join(5000);
		assertFalse(progress.thread.isAlive());
	}
}
