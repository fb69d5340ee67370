/*
 * Reads the running package's own version and channel from the package manager. Version lookups
 * fall back to an empty PackageInfo when the package is not found. The channel comes from the
 * CHANNEL meta-data entry, is "official" when that entry is absent, and can be replaced by a value
 * stored on the device.
 */
package com.yr.cdread.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yr.cdread.AppContext;

public class AppInfoUtils {

    /**
     * Flags 0 request only the basic info, which already holds the version fields.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** The channel built into the package, or with fromPackage false the one stored on this device. */
    public static String getPackageChannel(Context context, boolean fromPackage) {
        // Kept when the lookup fails or the manifest has no CHANNEL string.
        String channel = "official";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                channel = info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // With fromPackage false, a stored sp_key_local_channel wins. Otherwise the package's
        // channel is returned, for example "official" when neither is set.
        return fromPackage ? channel : AppContext.getString("sp_key_local_channel", channel);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
