/*
 * Declares a PreferenceActivity subclass whose only member is an empty public constructor.
 */
package api;

import android.preference.PreferenceActivity;

public class CargarJson extends PreferenceActivity {

    public CargarJson(){
    }
}
