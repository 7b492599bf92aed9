package com.pellelio.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * DeviceUtils contains the static methods which returns the information regarding the device.
 */
public class DeviceUtils {

    /**
     * Get the device menufacturer
     */
    public static String getDeviceMenufacturer() {
        // Returns null only if reading the field throws.
        String device_menufacturer = null;
        try {
            device_menufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_menufacturer;
    }

    /**
     * Get the device model
     */
    public static String getDeviceModel() {
        String device_model = null;
        try {
            device_model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_model;
    }

    /**
     * Get the Os version
     */
    public static String getOSVersion() {
        String os_version = null;
        try {
            os_version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return os_version;
    }

    /**
     * Get the device id of the device
     */
    public static String getDeviceId(Context context) {
        String device_id = null;
        try {
            // From Android 8 this value differs per app signing key and user, and it changes after
            // a factory reset. Null is returned if the lookup throws, such as for a null context.
            device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return device_id;
    }

}
