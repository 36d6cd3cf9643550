package api;

import android.preference.PreferenceActivity;

import org.json.JSONObject;

/**
 * PreferenceActivity subclass whose only member is this constructor.
 */
public class Chats extends PreferenceActivity {

    public Chats(){
        JSONObject jo = new JSONObject();
    }
}
