/*
 * Forwards a request to open an activity, with an id and a link string, to the app object given at
 * construction.
 */
package api;

import aplicacion.TuRadioInfo;

public class ActivityLauncher {
    private TuRadioInfo app;

    public ActivityLauncher(TuRadioInfo app) {
        this.app = app;
    }

    public void openActivity(Class<?> activityClass, String id, String stringLink){
        this.app.openActivity(activityClass, id, stringLink);
    }
}
