/*
 * Declares an empty PreferenceActivity subclass with only inherited behaviour.
 */
package api;

import android.preference.PreferenceActivity;

public class CargarDatos extends PreferenceActivity {
}
