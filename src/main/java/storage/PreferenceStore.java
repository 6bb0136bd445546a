package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that last from one start of the app to the next, kept in the application's
 * SharedPreferences. The host app calls init once when it starts.
 */
public class PreferenceStore {
    /**
     * Each marker key is this prefix plus a version, for example "update_marker_6.5.5".
     */
    private static final String UPDATE_MARKER = "update_marker_";

    /**
     * Null until init runs. Every other method needs init to have run first.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context, so the store does not hold an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static boolean hasUpdateMarker(String version) {
        return preferences.getBoolean(UPDATE_MARKER + version, false);
    }

    public static void setUpdateMarker(String version) {
        preferences.edit().putBoolean(UPDATE_MARKER + version, true).apply();
    }

    public static void clearUpdateMarkers() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals go into the editor and take effect at apply, not while this map is iterated.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(UPDATE_MARKER)) {
                editor.remove(key);
            }
        }
        // apply updates the values in memory at once and writes them to disk in the background.
        editor.apply();
    }
}
