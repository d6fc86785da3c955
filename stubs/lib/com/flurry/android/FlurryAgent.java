/*
 * Stand-in for the analytics agent (the analytics service is not available here):
 * it only logs the start of a session with its key and the end of a session.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + context.getClass().getName() + " key=" + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end " + context.getClass().getName());
	}
}
