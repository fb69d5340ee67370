/*
 * Keeps the reader settings in one process-wide instance backed by the private preferences file
 * "reader_config". getInstance returns null until init has run, so callers such as SettingsPopup
 * call init first when it is missing. Each setter writes with apply, so getters see the new value
 * at once while the disk write happens in the background. The defaults are: system brightness on,
 * brightness 128, night mode off, font 18, background 0 and page mode 0.
 */
package com.yr.readerlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/** The reader's settings, kept in SharedPreferences. Brightness is on the system's 0-255 scale, font size in sp. */
public class ReaderConfig {

    private static ReaderConfig instance;
    private final SharedPreferences preferences;

    private ReaderConfig(Context context) {
        preferences = context.getSharedPreferences("reader_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context keeps the singleton from holding the activity; calling init
        // again replaces the instance, but the new one reads the same file.
        instance = new ReaderConfig(context.getApplicationContext());
    }

    public static ReaderConfig getInstance() {
        return instance;
    }

    public boolean isSystemBrightness() {
        return preferences.getBoolean("system_brightness", true);
    }

    public void setSystemBrightness(boolean system) {
        preferences.edit().putBoolean("system_brightness", system).apply();
    }

    public float getBrightness() {
        return preferences.getFloat("brightness", 128f);
    }

    public void setBrightness(float brightness) {
        preferences.edit().putFloat("brightness", brightness).apply();
    }

    public boolean isNightMode() {
        return preferences.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        preferences.edit().putBoolean("night_mode", nightMode).apply();
    }

    public int getFontSize() {
        return preferences.getInt("font_size", 18);
    }

    public void setFontSize(int size) {
        preferences.edit().putInt("font_size", size).apply();
    }

    public int getBackgroundStyle() {
        return preferences.getInt("background_style", 0);
    }

    public void setBackgroundStyle(int style) {
        preferences.edit().putInt("background_style", style).apply();
    }

    public int getPageMode() {
        return preferences.getInt("page_mode", 0);
    }

    public void setPageMode(int mode) {
        preferences.edit().putInt("page_mode", mode).apply();
    }
}
