/*
 * Fetches a URL as text with a Volley StringRequest on a queue made for that single call and hands
 * the body to a callback. Timeouts and lost connections map to one fixed message and every other
 * error to another, so the caller never sees the VolleyError itself. The request sends only a
 * User-agent header, with a 20-second timeout and no retries.
 */
package api;

import android.content.Context;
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

public class VolleyFetcher {
    Context context;

    /**
     * The context supplies the queue; any Context works, as nothing here casts it.
     */
    public VolleyFetcher(Context context) {
        this.context = context;
    }

    public void request(String url, final ResponseCallback callback) {
        final RequestQueue queue = Volley.newRequestQueue(this.context);
        // The queue serves this one request, so its threads stop once the request has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());

        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // A NullPointerException thrown inside onSuccess is caught and logged
                            // instead of reaching Volley.
                            callback.onSuccess(result);
                        } catch (NullPointerException e){
                            queue.cancelAll(this);
                            Log.d("onActivityResult()", "ERROR VOLLEY");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // HTTP error statuses and parse errors fall to the second message.
                if( error instanceof TimeoutError || error instanceof NoConnectionError ){
                    callback.onError("Sin Conexión a Internet");
                } else {
                    callback.onError("ERROR!Algo Salio Mal");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }
        };
        // 20000 ms timeout, zero retries: one attempt per call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1.0f))                   ;
        queue.add(stringRequest);
    }

   /**
    * onSuccess receives the body text; onError receives one of the two fixed messages.
    */
   public interface ResponseCallback{
        void onSuccess(String response);
        void onError(String message);
    }
}
