/*
 * Fetches the index text from a URL, saves each successful body under "json" in the COMP_RI
 * preferences and passes it to the callback. On a timeout or lost connection it falls back to the
 * text stored under "INDEX" in RI_PREFS via PreferencesHelper; if that text is empty it shows a
 * toast and calls onFallback. Any other error calls onError. Each call uses a queue made for that
 * one request.
 */
package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class IniciarApi extends PreferenceActivity {
    Context context;
    SharedPreferences prefs;

    public IniciarApi() {}

    public IniciarApi(Context context) {
        // loadIndex needs this constructor, because the no-argument one leaves both prefs and
        // context null.
        this.prefs = context.getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);
        this.context = context;
    }

    public void loadIndex(String url, final IndexCallback callback) {
        // Read before the request is sent; PreferencesHelper returns "" when nothing is stored.
        final String cached = PreferencesHelper.getInstance().get(this.context, "INDEX");

        Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("json", response);
                // commit writes synchronously, so the body is stored before the callback runs.
                editor2.commit();
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections use the stored copy; HTTP error statuses and
                // other failures go to onError.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    if (cached == "") {
                        Toast.makeText(context, "ERROR! Algo Salio Mal", Toast.LENGTH_LONG).show();
                        callback.onFallback("ERROR");
                    } else {
                        // INDEX is read again at error time and not taken from the value read
                        // before the request.
                        callback.onSuccess(PreferencesHelper.getInstance().get(context, "INDEX"));
                    }
                } else {
                    callback.onError("ERROR");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfoJSON");
                return headers;
            }
        };

        // 5-second timeout, one retry; the second attempt's timeout grows to 10000 ms with the 1.0
        // backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        final RequestQueue queue = Volley.newRequestQueue(context);
        // The queue serves this one request, so its threads stop once the request has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }


    /**
     * onSuccess gets fresh or stored text, onFallback means no stored copy existed, onError covers
     * the remaining errors.
     */
    public interface IndexCallback {
        void onSuccess(String response);
        void onFallback(String message);
        void onError(String message);
    }
}
