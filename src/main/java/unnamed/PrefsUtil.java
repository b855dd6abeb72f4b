/*
 * Thin helpers over one SharedPreferences file named by preferencesName, opened with
 * MODE_MULTI_PROCESS on every call. The getters fill in defaults of false, null and -1 when a key
 * is missing. The putters commit synchronously and return whether the write succeeded. Two kinds
 * of device address are kept: the bound device under BINDDEVICEMAC, and a set of the user's own
 * devices under MYDEVICEMACSET.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PrefsUtil {

    /**
     * This field is public and not final. Changing it points every later call at a different file,
     * and values already stored in the old file are not carried over.
     */
    public static String preferencesName = "kulangxiaoyu";

    public static boolean getBoolean(Context context, String key) {
        return getBooleanWithDefault(context, key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return getStringWithDefault(context, key, null);
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * With a default of -1, a missing key and a stored -1 cannot be told apart.
     */
    public static int getInt(Context context, String key) {
        return getIntWithDefault(context, key, -1);
    }

    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        // Logs the default value on every read.
        Logger.c("getFloat", "defaultValue=" + defaultValue);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes to disk before it returns, so a call made on the UI thread waits for the
        // write.
        return editor.commit();
    }

    /**
     * Returns true when any non-empty address is stored under BINDDEVICEMAC. A missing key reads
     * as empty, so in that case the result is false.
     */
    public static boolean hasBoundDevice(Context context, boolean isSet) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        String device = sharedPreferences.getString("BINDDEVICEMAC", "");
        if ("".equalsIgnoreCase(device)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
        Logger.c("putFloat", "value=" + value);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean isBoundDeviceMac(Context context, String addr, boolean isSet) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        String dev = sharedPreferences.getString("BINDDEVICEMAC", "");
        // The match is exact and case-sensitive against the stored bound address; a null addr
        // always gives false.
        return addr == null ? false : (addr.contentEquals(dev) ? true : false);
    }

    public static boolean isMyDeviceMac(Context context, String addr, boolean isSet) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        // A missing set reads as an empty set, so the result is false until an address has been
        // added.
        Set<String> set = sharedPreferences.getStringSet("MYDEVICEMACSET", new HashSet<String>());
        return set.contains(addr) ? true : false;
    }

    public static void addMyDeviceMac(Context context, String addr, boolean isSet) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        // copy, the set returned by getStringSet must not be modified
        Set<String> set = new HashSet<String>(
                sharedPreferences.getStringSet("MYDEVICEMACSET", new HashSet<String>()));
        if (!set.contains(addr)) {
            set.add(addr);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("MYDEVICEMACSET", set);
        editor.commit();
    }

}
