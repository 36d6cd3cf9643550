/*
 * Start activity that fetches the index JSON and renders it. onCreate binds the layout's views,
 * adds a loading overlay and calls reload(). reload() shows the loading status and asks IniciarApi
 * for the index URL. On success, showIndex stores the raw JSON and clears the status. It then
 * passes the "html" field both to the HTMLInterfacesAPI view and to HtmlArticle.collect, stores
 * "encuestas", and lets PollLoader fill the encuestas layout. A fallback or an error shows the
 * error status with its message.
 */
package aplicacion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.IniciarApi;
import api.LoadingOverlay;
import api.PreferencesHelper;
import api.html.HTMLInterfacesAPI;
import api.html2.HtmlArticle;
import api.poll.PollLoader;

import com.turadioinfo.app252036federalciudad.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: loads the index and shows its HTML and polls.
 */
public class TuRadioInfo extends FragmentActivity {

    private HTMLInterfacesAPI html;
    private LinearLayout encuestas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tu_radio_info);
        // Both views must be bound before reload(), since showIndex writes into them.
        html = findViewById(R.id.html);
        encuestas = findViewById(R.id.encuestas);
        new LoadingOverlay(this);
        reload();
    }

    public void reload() {
        showStatus(1, "Cargando");
        final String url = getString(R.string.url_index);
        new IniciarApi(this).loadIndex(url, new IniciarApi.IndexCallback() {
            @Override
            public void onSuccess(String response) {
                showIndex(url, response);
            }

            @Override
            public void onFallback(String message) {
                showStatus(2, message);
            }

            @Override
            public void onError(String message) {
                showStatus(2, message);
            }
        });
    }

    private void showIndex(String url, String json) {
        // The raw JSON is saved under INDEX before parsing, so it is kept even when parsing then
        // throws.
        storeValue("INDEX", json);
        showStatus(0, "");
        try {
            JSONObject index = new JSONObject(json);
            String page = index.optString("html");
            html.removeAllViews();
            html.setText(page);
            // collect parses the same page again and refills ContentStore's shared static lists.
            HtmlArticle.collect(this, page);
            storeValue("ENCUESTAS", index.optString("encuestas"));
            new PollLoader(this).loadPolls(url, encuestas);
        } catch (JSONException e) {
            showStatus(2, e.getMessage());
        }
    }

    public void storeValue(String key, String value) {
        PreferencesHelper.getInstance().save(this, value, key);
    }

    /**
     * 1 loading, 0 loaded, 2 error with its message and the refresh button.
     */
    public void showStatus(int status, String message) {
        // Status 1 shows only the progress bar, and 2 shows the message and the refresh button. 0,
        // or any other number, hides all three, although the message text is still set.
        findViewById(R.id.progressBar).setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
        TextView error = findViewById(R.id.error);
        error.setText(message);
        error.setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.refre).setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    public void openActivity(Class<?> activityClass, String id, String link) {
        startActivity(new Intent(this, activityClass).putExtra("id", id).putExtra("link", link));
    }

    public void showFragment(Fragment fragment, String tag, boolean isNotify) {
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment, tag).commit();
    }
}
