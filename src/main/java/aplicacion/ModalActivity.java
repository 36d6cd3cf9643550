/*
 * Shows one fetched page. An HTMLInterfacesAPI view inside a ScrollView is shown first.
 * VolleyFetcher then requests the URL from the "link" extra, and the response becomes the view's
 * text; on error, a long Toast shows the message.
 */
package aplicacion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.Toast;

import api.VolleyFetcher;
import api.html.HTMLInterfacesAPI;

/**
 * Shows the page named by the "link" extra, fetched and rendered as HTML.
 */
public class ModalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HTMLInterfacesAPI html = new HTMLInterfacesAPI(this, null);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(html);
        setContentView(scroll);

        new VolleyFetcher(this).request(getIntent().getStringExtra("link"), new VolleyFetcher.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // html is final so the anonymous callback can reach it after onCreate returns.
                html.setText(response);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(ModalActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
