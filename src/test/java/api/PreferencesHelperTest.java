/*
 * Checks that PreferencesHelper round-trips a string through the private "RI_PREFS" shared
 * preferences under a given key, returning an empty string for a key never saved or already
 * removed.
 */
package api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    @Test
    public void savedValuesReadBackFromRiPrefsUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper prefs = PreferencesHelper.getInstance();
        assertEquals("", prefs.get(context, "INDEX"));
        prefs.save(context, "{}", "INDEX");
        assertEquals("{}", prefs.get(context, "INDEX"));
        // Reads the preferences file directly, so the test pins down where the value is stored and
        // not only that get returns it.
        assertEquals("{}", context.getSharedPreferences("RI_PREFS", Context.MODE_PRIVATE).getString("INDEX", null));
        prefs.remove(context, "INDEX");
        assertEquals("", prefs.get(context, "INDEX"));
    }
}
