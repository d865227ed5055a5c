/*
 * Stand-in for Google Cloud Messaging's GCMRegistrar: the push service is not rebuilt here. It
 * keeps the registration id and the on-server flag in the app's SharedPreferences; register()
 * has no service to get an id from, so it only notes the sender that asked.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public final class GCMRegistrar {
	static final String PROPERTY_REG_ID = "gcm.regId";
	static final String PROPERTY_ON_SERVER = "gcm.onServer";
	static final String PROPERTY_SENDER = "gcm.sender";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Log.i("GCMRegistrar", "no push service here to register " + senderIds[0]);
		prefs(context).edit().putString(PROPERTY_SENDER, senderIds[0]).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
