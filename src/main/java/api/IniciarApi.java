package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import b.a.a.m;
import b.a.a.o;
import b.a.a.s;
import b.a.a.t;
import b.a.a.v.l;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the index JSON and, on some failures, falls back to the value stored under INDEX.
 */
public class IniciarApi extends PreferenceActivity {
    Context context;
    SharedPreferences prefs;

    public IniciarApi() {}

    /**
     * The context is needed for prefs and the request; the no-argument constructor leaves both
     * null.
     */
    public IniciarApi(Context context) {
        SharedPreferences sh = context.getSharedPreferences("COMP_RI", 0);
        this.prefs = sh;
        this.context = context;
    }

    public void loadIndex(String url, final IndexCallback callback) {
        // Read once before the request is sent; the error path tests this snapshot.
        final String cached = PreferencesHelper.getInstance().get(this.context, "INDEX");

        m<String> request = new l(0, url, new o.b_2<String>() {
            @Override
            public void a(String response) {
                // Each success stores the body under json in COMP_RI, a different file from the
                // RI_PREFS one read for INDEX.
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putString("json", response);
                editor2.commit();
                callback.onSuccess(response);
            }
        }, new o.a_2() {

            @Override
            public void a(t error) {
                // Two error types fall back to the stored INDEX value or to onFallback; any other
                // error goes to onError.
                if (error instanceof s || error instanceof b.a.a.l) {
                    if (cached == "") {
                        Toast.makeText(context, "ERROR! Algo Salio Mal", Toast.LENGTH_LONG).show();
                        callback.onFallback("ERROR");
                    } else {
                        callback.onSuccess(PreferencesHelper.getInstance().get(context, "INDEX"));
                    }
                } else {
                    callback.onError("ERROR");
                }
            }
        }) {
            @Override
            public Map<String, String> n() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfoJSON");
                return headers;
            }
        };

        request.L(new b.a.a.e_2(5000, 1, 1.0f));
        b.a.a.v.m.a(context).a(request);
    }


    public interface IndexCallback {
        void onSuccess(String response);
        void onFallback(String message);
        void onError(String message);
    }
}
