/*
 * Device identity and clipboard helpers. The id is the system Android id, or else a random UUID
 * made once and stored under sp_key_device_id, so it stays the same across launches while the
 * preferences last. The clipboard methods read and write the primary clip as plain text.
 */
package com.yr.cdread.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

import com.yr.cdread.AppContext;

import java.util.UUID;

public class DeviceUtils {

    /** The system's Android id; a device without one gets a random id, kept in the preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only a null system id falls back, and an empty string is returned as it is.
        if (id == null) {
            id = AppContext.getString("sp_key_device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                AppContext.putString("sp_key_device_id", id);
            }
        }
        return id;
    }

    /** The text on the clipboard, or "" when it holds none. */
    public static String getCopy(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        // A missing clip, an empty clip or a first item without text all yield "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
