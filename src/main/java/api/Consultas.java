package api;

import android.preference.PreferenceActivity;

import org.json.JSONObject;

/**
 * PreferenceActivity subclass whose only member is this constructor.
 */
public class Consultas extends PreferenceActivity {

    public Consultas(){
        JSONObject jo = new JSONObject();
    }
}
