/*
 * Forwards a fragment, its tag and a notify flag to the app object's showFragment method.
 */
package api;

import android.support.v4.app.Fragment;

import aplicacion.TuRadioInfo;

public class FragmentSwitcher {
    private TuRadioInfo app;

    public FragmentSwitcher(TuRadioInfo app) {
        this.app = app;
    }

    public void showFragment(Fragment fragment, String tag, boolean isNotify) {
        this.app.showFragment(fragment, tag, isNotify);
    }
}
