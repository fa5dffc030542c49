/*
 * Builds a device identifier string by combining the Android ID and, when telephony provides one,
 * the device ID into a UUID.
 */
package com.iflytek.aipsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class UuidUtil {
	private static final String TAG = UuidUtil.class.getSimpleName();
	/**
     * Return pseudo unique ID
     * @return ID
     */
    public static String getUniqueId(Context ctx) {
    	
        String devInfo = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String androidid = Settings.Secure.getString( ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String deviceid = "";
		try {
			// A RuntimeException, such as a SecurityException when phone-state permission is
			// missing, is caught so deviceid stays empty.
			deviceid = tm.getDeviceId();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

        Log.d(TAG, "androidId: " + androidid);
        Log.d(TAG, "deviceId: " + deviceid);
		try {
			// Non-null deviceid: the Android ID hash fills the high 64 bits and the device ID hash
			// the top half of the low 64 bits; null falls back to a name-based UUID.
			UUID deviceUuid = deviceid != null ?
                    new UUID(androidid.hashCode(), ((long) deviceid.hashCode()) << 32):
                    UUID.nameUUIDFromBytes(androidid.getBytes("utf8"));

            devInfo = deviceUuid.toString();

        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // Stays empty if UTF-8 encoding is unsupported.
        return devInfo;
    }

}
