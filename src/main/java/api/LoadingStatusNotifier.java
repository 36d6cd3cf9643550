/*
 * Forwards a status code and message to the app object's showStatus method.
 */
package api;

import aplicacion.TuRadioInfo;

public class LoadingStatusNotifier {
    private TuRadioInfo app;

    public LoadingStatusNotifier(TuRadioInfo app){
        this.app = app;
    }

    public void showProgress(int status, String message){
        this.app.showStatus(status, message);
    }
}
