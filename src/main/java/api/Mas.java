/*
 * Fetches a URL with Volley on a queue made for that single call and passes the body, decoded with
 * the charset from its headers, to a callback without validating it. MasRequest returns the raw
 * NetworkResponse and stores it in Volley's cache with a three-minute soft expiry and a three-hour
 * hard expiry, whatever the server's headers say. No retry policy or headers are set, so Volley's
 * defaults apply.
 */
package api;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

public class Mas extends PreferenceActivity {
    Context context;

    /**
     * loadMore needs this constructor; the no-argument one leaves context null.
     */
    public Mas(Context context) {
        this.context = context;
    }

    public Mas(){
    }
    public void loadMore(String url, final MasCallback callback) {
        final RequestQueue queue = Volley.newRequestQueue(this.context);
        // The queue serves this one request, so its threads stop once the request has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());
        // With no retry policy set, Volley's default timeout and retry count apply.
        MasRequest request = new MasRequest(Request.Method.GET, url,
                new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));


                    try {
                        // A NullPointerException thrown inside onSuccess is caught and logged
                        // instead of reaching Volley.
                        callback.onSuccess(json);
                    } catch (NullPointerException e) {
                        queue.cancelAll(this);
                        Log.d("NULL", "CARGAR MAS");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error, including timeouts, passes the VolleyError's text unchanged.
                callback.onError(error.toString());
            }
        });

        queue.add(request);
    }

    /**
     * Passes the NetworkResponse through unparsed and gives its cache entry two separate
     * lifetimes.
     */
    private class MasRequest extends Request<NetworkResponse>{
        private final Response.Listener<NetworkResponse> listener;
        private final Response.ErrorListener errorListener;

        public MasRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener){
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
            // A null result means the headers forbid caching; a fresh Entry keeps the response
            // cacheable.
            com.android.volley.Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (entry == null) {
                entry = new com.android.volley.Cache.Entry();
            }
            final long now = System.currentTimeMillis();

            // 180000 ms and 10800000 ms; between them Volley can return the cached copy at once
            // and refresh it in the background, and after three hours it fetches again before
            // answering.
            final long cacheHitButRefreshed = 3 * 60 * 1000; // 3 minutes cache
            final long cacheExpired = 3 * 60 * 60 * 1000; // 3 hours cache
            final long softExpire = now + cacheHitButRefreshed;
            final long ttl = now + cacheExpired;

            entry.data = response.data;
            entry.softTtl = softExpire;
            entry.ttl = ttl;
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

            // The entry goes into Volley's cache while the response continues to deliverResponse.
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
     * onSuccess gets the decoded body as text; onError gets the VolleyError's text.
     */
    public interface MasCallback {
        void onSuccess(String response);
        void onError(String message);
    }
}
