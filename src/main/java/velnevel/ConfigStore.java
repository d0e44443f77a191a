/*
 * Thin writer over the SDK's private SharedPreferences file; each put makes its own edit and saves
 * it with apply.
 */
package velnevel;

import android.content.Context;
import android.content.SharedPreferences;

/** 配置存储，写入SDK的SharedPreferences文件 */
public final class ConfigStore {
    /** SDK的SharedPreferences文件名 */
    static final String FILE = "velnevel_sdk";

    private final SharedPreferences prefs;

    ConfigStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** 写入long值 */
    public void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        prefs.edit().putLong(key, value).apply();
    }

    /** 写入int值 */
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** 写入boolean值 */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
