/*
 * Fetches a URL as text with a Volley StringRequest on a queue made for that single call and hands
 * the body to a callback unchanged. Timeouts and lost connections are reported with one fixed
 * message; any other error passes the VolleyError's text. The request sends its own User-agent and
 * allows one retry.
 */
package api;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.util.Log;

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

public class CargarPie extends PreferenceActivity {
    Context context;
    /**
     * load needs this constructor; the no-argument one leaves context null.
     */
    public CargarPie(Context context) {
        this.context = context;
    }

    public CargarPie(){
    }
    public void load(final String url, final PieCallback callback) {

        final RequestQueue queue = Volley.newRequestQueue(this.context);
        // The queue serves this one request, so its threads stop once the request has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());
        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body is logged before it reaches the callback.
                        Log.d("RESPUESTA_JSON", ""+response);

                        try {
                            // A NullPointerException thrown inside onSuccess is caught and logged
                            // instead of reaching Volley.
                            callback.onSuccess(response);
                        } catch (NullPointerException e){
                            queue.cancelAll(this);
                            Log.d("onActivityResult()", "error json cargar");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and missing connections get the fixed text; HTTP error statuses
                // and others pass their own description.
                if(error instanceof TimeoutError || error instanceof NoConnectionError) {
                    callback.onError("SIN DATOS");
                }else
                {
                    callback.onError(error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfoAPP");
                return headers;
            }

        };
        // 5-second timeout with one retry; the 1.0 backoff doubles the timeout, so the second
        // attempt waits 5000 + 5000 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0f));
        queue.add(request);

    }

    public interface PieCallback {
        void onSuccess(String response);
        void onError(String message);
    }
}
