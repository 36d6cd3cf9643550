/*
 * Fetches a URL with Volley on a queue made for that single call, showing a transparent loading
 * dialog and status messages through the app while it runs. The response arrives as raw bytes
 * through CacheRequest, is decoded with the charset from its headers, and is passed to the
 * callback only if it parses as a JSON object. CacheRequest stores each response in Volley's cache
 * with a four-minute lifetime whatever the server's cache headers say. The context must be the
 * app's activity, because it is cast to that type for status updates.
 */
package api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import aplicacion.TuRadioInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import com.turadioinfo.app252036federalciudad.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cache extends PreferenceActivity {
    /**
     * Must be the app's activity; loadCached casts it, so any other Context throws
     * ClassCastException.
     */
    Context context;
    /**
     * loadCached needs the Context constructor; with this one context stays null.
     */
    public Cache() {}

    public Cache(Context context) {
        this.context = context;
    }

    public void loadCached(String url, final CacheCallback callback){
        // The dialog is dismissed by the response and error listeners once the request completes.
        final Dialog dialog = new Dialog(this.context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.a_cargando, null);

        // Clearing the dim and making the background transparent leaves only the inflated layout
        // visible over the screen.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(myView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        LoadingStatusNotifier instance = new LoadingStatusNotifier((TuRadioInfo)this.context);
        // Status 1 with the loading text is shown before the request is queued.
        instance.showProgress(1, "Cargando");

        final RequestQueue queue = Volley.newRequestQueue(this.context);
        // The queue serves this one request, so its threads stop once the request has finished.
        queue.addRequestFinishedListener(finished -> queue.stop());
        Request<NetworkResponse> request = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // parseCharset takes the charset from Content-Type, falling back to Volley's
                    // default when none is given.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    LoadingStatusNotifier instance = new LoadingStatusNotifier((TuRadioInfo)context);
                    instance.showProgress(0, "Datos");

                    try {
                        // The object is built only as a check and then discarded; a body that is
                        // not a JSON object, such as an array or an HTML page, goes to the
                        // JSONException branch and onSuccess is not called.
                        new JSONObject(json);

                        try {
                            // A NullPointerException thrown inside onSuccess is caught and logged
                            // here, and the dialog is still dismissed afterwards.
                            callback.onSuccess(json);
                        } catch (NullPointerException e) {
                            queue.cancelAll(this);
                            Log.d("NULL", "ERROR STRING   CACHE");
                        }

                        dialog.dismiss();
                    } catch (JSONException e) {
                        LoadingStatusNotifier instance2 = new LoadingStatusNotifier((TuRadioInfo)context);
                        // Status 2 reports a body that is not JSON; the callback is not told in
                        // this case.
                        instance2.showProgress(2, "ERROR!!! Algo Salio Mal...");
                        dialog.dismiss();
                        e.printStackTrace();
                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingStatusNotifier instance = new LoadingStatusNotifier((TuRadioInfo)context);
                instance.showProgress(2, "Sin Conexión a Internet");

                // The caller receives the VolleyError's text after status 2 is shown.
                callback.onError(error.toString());

                try {
                    dialog.dismiss();
                } catch (NullPointerException e){
                    queue.cancelAll(this);
                    Log.d("CACHE ERROR",  "CACHE ERROR");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }};
        // 20-second timeout with zero retries, so each URL gets a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }


    /**
     * Request that hands the NetworkResponse through unparsed and gives its cache entry a fixed
     * lifetime.
     */
    private class CacheRequest extends Request<NetworkResponse>{
        private final Response.Listener<NetworkResponse> listener;
        private final Response.ErrorListener errorListener;

        public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener){
            super(method, url, errorListener);
            this.listener = listener;
            this.errorListener = errorListener;

        }

        @Override
        protected VolleyError parseNetworkError(VolleyError error) {
            super.parseNetworkError(error);
            // The error is returned as it came in; no body is turned into a different error.
            return error;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // Volley returns null here when the headers forbid caching; a fresh Entry keeps the
            // response cacheable anyway.
            com.android.volley.Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (entry == null) {
                entry = new com.android.volley.Cache.Entry();
            }
            final long now = System.currentTimeMillis();

            // 1000 * 60 * 4 = 240000 ms; with now = 1000000 both soft and hard expiry land at
            // 1240000, so the entry is fully stale after four minutes rather than served while
            // refreshing.
            final long cacheExpired = 1000 * 60 * 4;
            final long softExpire = now + cacheExpired;

            entry.data = response.data;
            entry.softTtl = softExpire;
            entry.ttl = softExpire;
            String headerValue;
            // Date and Last-Modified are copied into the entry only when the server sent them.
            headerValue = response.headers.get("Date");
            if (headerValue != null) {
                entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            headerValue = response.headers.get("Last-Modified");
            if (headerValue != null) {
                entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            entry.responseHeaders = response.headers;

            // Returning the entry makes Volley store it in its cache alongside delivering the
            // response.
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
     * onSuccess receives the validated JSON text; onError receives the VolleyError's text.
     */
    public interface CacheCallback {
        void onSuccess(String response);
        void onError(String message);
    }

}
