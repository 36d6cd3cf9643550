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

import org.json.JSONObject;

/**
 * Fetches more items and caches them with two expiry times, 3 minutes and 3 hours.
 */
public class Mas extends PreferenceActivity {
    Context context;

    public Mas(Context context) {
        new JSONObject();
        this.context = context;
    }

    public Mas(){
        JSONObject jo = new JSONObject();
    }
    public void loadMore(String url, final MasCallback callback) {
        final n queue = m.a(this.context);
        MasRequest request = new MasRequest(0, url,
                new o.b_2<k>() {

            @Override
            public void a(k response) {
                try {
                    // Decoded with the header charset and passed on without the JSON check that
                    // Cache does.
                    String json = new String(response.a, b.a.a.v.g_2.d(response.b));


                    try {
                        callback.onSuccess(json);
                    } catch (NullPointerException e) {
                        // A NullPointerException thrown by the callback is caught and logged, not
                        // rethrown.
                        queue.c(this);
                        Log.d("NULL", "CARGAR MAS");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new o.a_2() {
            @Override
            public void a(t error) {
                callback.onError(error.toString());
            }
        });

        // Sent with no custom headers or timeout setting, unlike Cache.
        queue.a(request);
    }

    /**
     * Same request shape as Cache's, differing only in the expiry times.
     */
    private class MasRequest extends b.a.a.m<k>{
        private final o.b_2<k> listener;
        private final o.a_2 errorListener;

        public MasRequest(int method, String url, o.b_2<k> listener, o.a_2 errorListener){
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
            b.a.a.b_2.a_2 entry = b.a.a.v.g_2.c(response);
            if (entry == null) {
                entry = new b.a.a.b_2.a_2();
            }
            final long now = System.currentTimeMillis();

            // 3 * 60 * 1000 = 180000 ms and 3 * 60 * 60 * 1000 = 10800000 ms, both added to the
            // same now.
            final long cacheHitButRefreshed = 3 * 60 * 1000; // 3 minutes cache
            final long cacheExpired = 3 * 60 * 60 * 1000; // 3 hours cache
            final long softExpire = now + cacheHitButRefreshed;
            final long ttl = now + cacheExpired;

            entry.a = response.a;
            entry.f = softExpire;
            entry.e = ttl;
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

    public interface MasCallback {
        void onSuccess(String response);
        void onError(String message);
    }
}
