package com.belsadex;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host part: Robolectric resolves getExternalStoragePublicDirectory("/TAGO") to /TAGO on the
 * host's own root; a device, and this shadow, put it under the external storage directory.
 */
@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {

	@Implementation
	protected static File getExternalStoragePublicDirectory(String type) {
		return new File(Environment.getExternalStorageDirectory(), type);
	}
}
