package com.cylelia.anzhuotegong.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelia.anzhuotegong.R;

/**
 * Shows a full-screen dialog with a rotating image; until the dialog is cancelled, a background
 * thread asks every 50 seconds for the rotation to be cleared.
 */
public class AlertProgressDialog {

	LayoutInflater mInflater;
	View dialogView;
	TextView lightTextView;
	/**
	 * Static, so all instances share the image and animation; each loadingDialog call replaces
	 * them.
	 */
	private static ImageView iv;
	private static Animation animation;
	private final int STOP_ROTATION_MSG = 1;
	Dialog dialog; 
	Activity activity;
	Thread thread;
	public AlertProgressDialog() {
	}
	public void loadingDialog(Context mContext) {
		// mContext must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) mContext;
		dialog = new Dialog(mContext, R.style.dialog);
		dialogView = activity.getLayoutInflater()
				.inflate(R.layout.loading_dialog, null, false);
		iv = dialogView.findViewById(R.id.locateImageView);
		dialog.setTitle("自定义Dialog");
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		animation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
		animation.setInterpolator(new LinearInterpolator());
		iv.startAnimation(animation);
		thread = new Thread(new StopRotationTask());
		thread.start();
		dialog.show();
	}

	/**
	 * Precondition: loadingDialog has run, since dialog is only assigned there.
	 */
	public void cancleDialog() {
		dialog.cancel();
		thread.interrupt();
	}

	class StopRotationTask implements Runnable {

		@Override
		public void run() {
			// An interrupt, sent by cancleDialog, ends the loop.
			while (true) {
				try {
					Thread.sleep(50000);
					Message message = new Message();
					message.what = STOP_ROTATION_MSG;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

	}

	/**
	 * Built without a Looper, so messages from StopRotationTask are handled on the thread that
	 * created this instance.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOP_ROTATION_MSG) {
				// 停止视图旋转的动画
				iv.clearAnimation();
			}
			super.handleMessage(msg);
		}
	};
}
