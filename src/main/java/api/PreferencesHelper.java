/*
 * Saves, removes and reads string values in the RI_PREFS shared preferences through one lazily
 * created instance. Each method opens the preferences from the Context passed in.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private static PreferencesHelper instance;

    /**
     * Created on first call and then reused by every later caller.
     */
    public static PreferencesHelper getInstance() {
        if(instance == null){
            instance = new PreferencesHelper();
        }
        return instance;
    }

    public void save(Context context, String value, String tag) {
        SharedPreferences pref = context.getSharedPreferences("RI_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref.edit();
        editor2.putString(tag, value);
        // commit writes synchronously, so a get right after save sees the new value.
        editor2.commit();
    }

    public void remove(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("RI_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref.edit();
        editor2.remove(tag);
        editor2.commit();
    }

    public String get(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("RI_PREFS", Context.MODE_PRIVATE);
        // A missing key returns "", which callers such as IniciarApi treat as nothing stored.
        return pref.getString(tag, "");
    }
}
