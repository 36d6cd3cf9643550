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

import b.a.a.k;
import b.a.a.n;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.m;

import com.turadioinfo.app252036federalciudad.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a URL behind a loading dialog and passes the body on only if it parses as a JSON object.
 */
public class Cache extends PreferenceActivity {
    Context context;
    public Cache() {}

    /**
     * The context must be a TuRadioInfo, since every status update casts it to that type.
     */
    public Cache(Context context) {
        this.context = context;
    }

    public void loadCached(String url, final CacheCallback callback){
        final Dialog dialog = new Dialog(this.context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.a_cargando, null);

        // No dim, no title and a transparent window, so only the inflated layout shows.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(myView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        LoadingStatusNotifier instance = new LoadingStatusNotifier((TuRadioInfo)this.context);
        instance.showProgress(1, "Cargando");

        final n queue = m.a(this.context);
        b.a.a.m<k> request = new CacheRequest(0, url, new o.b_2<k>() {
            @Override
            public void a(k response) {
                try {
                    // Body bytes are decoded with the charset named in the response headers; an
                    // unsupported charset is only logged.
                    String json = new String(response.a, b.a.a.v.g_2.d(response.b));

                    LoadingStatusNotifier instance = new LoadingStatusNotifier((TuRadioInfo)context);
                    instance.showProgress(0, "Datos");

                    try {
                        // Parsed only to validate; invalid JSON skips the callback and shows an
                        // error status instead.
                        new JSONObject(json);

                        try {
                            // A NullPointerException thrown by the callback is caught and logged,
                            // and the dialog is still dismissed after it.
                            callback.onSuccess(json);
                        } catch (NullPointerException e) {
                            queue.c(this);
                            Log.d("NULL", "ERROR STRING   CACHE");
                        }

                        dialog.dismiss();
                    } catch (JSONException e) {
                        LoadingStatusNotifier instance2 = new LoadingStatusNotifier((TuRadioInfo)context);
                        instance2.showProgress(2, "ERROR!!! Algo Salio Mal...");
                        dialog.dismiss();
                        e.printStackTrace();
                    }


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new o.a_2() {
            @Override
            public void a(t error) {
                LoadingStatusNotifier instance = new LoadingStatusNotifier((TuRadioInfo)context);
                instance.showProgress(2, "Sin Conexión a Internet");

                // The callback hears the error before the dialog is dismissed.
                callback.onError(error.toString());

                try {
                    dialog.dismiss();
                } catch (NullPointerException e){
                    queue.c(this);
                    Log.d("CACHE ERROR",  "CACHE ERROR");
                }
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
        queue.a(request);
    }


    /**
     * Request whose parsed entry gets fixed expiry times in place of whatever the headers gave.
     */
    private class CacheRequest extends b.a.a.m<k>{
        private final o.b_2<k> listener;
        private final o.a_2 errorListener;

        public CacheRequest(int method, String url, o.b_2<k> listener, o.a_2 errorListener){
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
                // With no entry derived from the headers, a blank one is filled instead.
                entry = new b.a.a.b_2.a_2();
            }
            final long now = System.currentTimeMillis();

            // 1000 * 60 * 4 = 240000 ms, so both expiry fields below are set to now plus 4
            // minutes.
            final long cacheExpired = 1000 * 60 * 4;
            final long softExpire = now + cacheExpired;
            final long ttl = softExpire;

            entry.a = response.a;
            entry.f = ttl;
            entry.e = softExpire;
            String headerValue;
            // Date and Last-Modified are copied only when present; an absent header leaves that
            // field as it was.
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
            // Delivers the raw response to the success listener given in the constructor.
            listener.a(response);
        }

        @Override
        public void e(t error) {
            errorListener.a(error);
        }


    }

    public interface CacheCallback {
        void onSuccess(String response);
        void onError(String message);
    }

}
