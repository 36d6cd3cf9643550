package api;

import android.preference.PreferenceActivity;

import org.json.JSONObject;

/**
 * PreferenceActivity subclass whose only member is this constructor.
 */
public class CargarJson extends PreferenceActivity {

    public CargarJson(){
        JSONObject jo = new JSONObject();
    }
}
