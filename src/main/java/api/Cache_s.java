package api;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.util.Log;

import b.a.a.k;
import b.a.a.n;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.m;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same fetch as Cache but with no dialog or status updates, and the queue held in a static field.
 */
public class Cache_s extends PreferenceActivity {
    Context context;
    public static n requestQueue;
    public Cache_s() {}

    public Cache_s(Context context) {
        this.context = context;
    }

    public void loadCached(String url, final CacheSyncCallback callback){
        // Every call replaces the shared static queue with the one for this context.
        requestQueue = m.a(this.context);
        b.a.a.m<k> request = new CacheSyncRequest(0, url, new o.b_2<k>() {
            @Override
            public void a(k response) {
                try {
                    String json = new String(response.a, b.a.a.v.g_2.d(response.b));

                    try {
                        // Invalid JSON is only logged: neither onSuccess nor onError is called.
                        new JSONObject(json);
                        try {
                            callback.onSuccess(json);
                        } catch (NullPointerException e) {
                            requestQueue.c(this);
                            Log.d("NULL", "ERROR STRING   CACHE");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new o.a_2() {
            @Override
            public void a(t error) {
                // Every failure reports the same fixed message, whatever the error.
                callback.onError("Sin Conexión a Internet");
            }
        }) {
            @Override
            public Map<String, String> n() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }};
        request.L(new b.a.a.e_2(20000, 0, 1.0f));
        requestQueue.a(request);
    }


    private class CacheSyncRequest extends b.a.a.m<k>{
        private final o.b_2<k> listener;
        private final o.a_2 errorListener;

        public CacheSyncRequest(int method, String url, o.b_2<k> listener, o.a_2 errorListener){
            super(method, url, errorListener);
            this.listener = listener;
            this.errorListener = errorListener;

        }

        @Override
        protected t G(t error) {
            super.G(error);
            return error;
        }

        @Override
        protected o<k> H(k response) {
            // Header-derived entry if any, else a blank one; its body and expiry are then
            // overwritten.
            b.a.a.b_2.a_2 entry = b.a.a.v.g_2.c(response);
            if (entry == null) {
                entry = new b.a.a.b_2.a_2();
            }
            final long now = System.currentTimeMillis();

            // 240000 ms: both expiry fields are set to now plus 4 minutes.
            final long cacheExpired = 1000 * 60 * 4;
            final long softExpire = now + cacheExpired;
            final long ttl = softExpire;

            entry.a = response.a;
            entry.f = ttl;
            entry.e = softExpire;
            String headerValue;
            headerValue = response.b.get("Date");
            if (headerValue != null) {
                entry.c = b.a.a.v.g_2.f(headerValue);
            }
            headerValue = response.b.get("Last-Modified");
            if (headerValue != null) {
                entry.d = b.a.a.v.g_2.f(headerValue);
            }
            entry.g = response.b;

            return o.c(response, entry);
        }

        @Override
        protected void f(k response) {
            listener.a(response);
        }

        @Override
        public void e(t error) {
            errorListener.a(error);
        }


    }

    public interface CacheSyncCallback {
        void onSuccess(String response);
        void onError(String message);
    }

}
