/*
 * Passes a refresh request straight to the app object's reload method.
 */
package api;

import aplicacion.TuRadioInfo;

public class AppRefresher {
    private TuRadioInfo app;

    public AppRefresher(TuRadioInfo app) {
        this.app = app;
    }

    public void refresh(){
        this.app.reload();
    }
}
