/*
 * Empty calls here; the real agent records sessions.
 */
package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics SDK that no registry here serves: it only lets the calls in
 * CompassActivity's onResume and onPause run, and records nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
