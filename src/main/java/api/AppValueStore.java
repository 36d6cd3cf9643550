/*
 * Forwards a key and string value to the app object's storeValue method.
 */
package api;

import aplicacion.TuRadioInfo;

public class AppValueStore {
    private TuRadioInfo app;

    public AppValueStore(TuRadioInfo app) {
        this.app = app;
    }

    public void storeValue(String key, String value) {
        this.app.storeValue(key, value);
    }
}
