/*
 * Fetches a URL with Volley and passes the body to a callback only when it parses as a JSON
 * object, without any dialog or status display. All instances share one static queue, started on
 * first use and left running. Every failure is reported through onError with a fixed message: a
 * network error gives one text, a non-JSON body another. CacheSyncRequest hands back the raw
 * response and stores it in Volley's cache for four minutes whatever the server's headers say.
 */
package api;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cache_s extends PreferenceActivity {
    Context context;
    /**
     * Shared by every instance and built from the first caller's context; it is not stopped here.
     */
    public static RequestQueue requestQueue;
    /**
     * loadCached needs the Context constructor when the static queue does not exist yet.
     */
    public Cache_s() {}

    public Cache_s(Context context) {
        this.context = context;
    }

    public void loadCached(String url, final CacheSyncCallback callback){
        // The first call starts the shared static queue; later calls reuse it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context);
        // The listener decodes the raw bytes itself, so the charset comes from the response
        // headers.
        Request<NetworkResponse> request = new CacheSyncRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    try {
                        // Anything but a JSON object goes to onError, with the message Cache
                        // shows for it.
                        new JSONObject(json);
                        try {
                            // A NullPointerException thrown inside onSuccess is caught and logged
                            // instead of reaching Volley.
                            callback.onSuccess(json);
                        } catch (NullPointerException e) {
                            requestQueue.cancelAll(this);
                            Log.d("NULL", "ERROR STRING   CACHE");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError("ERROR!!! Algo Salio Mal...");
                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, including HTTP error statuses, reaches the caller as this one
                // message; the error itself is not passed on.
                callback.onError("Sin Conexión a Internet");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }};
        // 20-second timeout and no retries: one attempt per call.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        requestQueue.add(request);
    }


    /**
     * Passes the NetworkResponse through unparsed and gives its cache entry a fixed lifetime.
     */
    private class CacheSyncRequest extends Request<NetworkResponse>{
        private final Response.Listener<NetworkResponse> listener;
        private final Response.ErrorListener errorListener;

        public CacheSyncRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener){
            super(method, url, errorListener);
            this.listener = listener;
            this.errorListener = errorListener;

        }

        @Override
        protected VolleyError parseNetworkError(VolleyError error) {
            super.parseNetworkError(error);
            return error;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // A null result means the headers forbid caching; a new Entry keeps the response
            // cacheable.
            com.android.volley.Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (entry == null) {
                entry = new com.android.volley.Cache.Entry();
            }
            final long now = System.currentTimeMillis();

            // 240000 ms, four minutes; soft and hard expiry are equal, so the entry is not served
            // stale while it refreshes.
            final long cacheExpired = 1000 * 60 * 4;
            final long softExpire = now + cacheExpired;

            entry.data = response.data;
            entry.softTtl = softExpire;
            entry.ttl = softExpire;
            String headerValue;
            headerValue = response.headers.get("Date");
            if (headerValue != null) {
                entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            headerValue = response.headers.get("Last-Modified");
            if (headerValue != null) {
                entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            entry.responseHeaders = response.headers;

            // The entry is stored in Volley's cache while the response goes on to deliverResponse.
            return Response.success(response, entry);
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            listener.onResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            errorListener.onErrorResponse(error);
        }


    }

    /**
     * onSuccess gets text that parsed as a JSON object; onError gets one of the two fixed messages
     * above.
     */
    public interface CacheSyncCallback {
        void onSuccess(String response);
        void onError(String message);
    }

}
