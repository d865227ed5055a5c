/*
 * Stand-in for the push sample's ServerUtilities: there is no push server here, so registering
 * a device with it always fails.
 */
package com.google.android.gcm.demo.app;

import android.content.Context;

public final class ServerUtilities {

	private ServerUtilities() {
	}

	public static boolean register(Context context, String regId) {
		return false;
	}
}
