package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.util.Log;

import b.a.a.n;
import b.a.a.o;
import b.a.a.s;
import b.a.a.t;
import b.a.a.v.l;
import b.a.a.v.m;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a URL as a string and hands it to the callback without any JSON check.
 */
public class CargarPie extends PreferenceActivity {
    Context context;
    /**
     * load() needs this constructor; the no-argument one leaves context null.
     */
    public CargarPie(Context context) {
        new JSONObject();
        SharedPreferences sh = context.getSharedPreferences("mypref", 0);
        this.context = context;
    }

    public CargarPie(){
        JSONObject jo=new JSONObject();
    }
    public void load(final String url, final PieCallback callback) {

        final n queue = m.a(this.context);
        b.a.a.m<String> request = new l(0, url,
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        // Logged before delivery, so an empty or null body shows up here too.
                        Log.d("RESPUESTA_JSON", ""+response);

                        try {
                            callback.onSuccess(response);
                        } catch (NullPointerException e){
                            queue.c(this);
                            Log.d("onActivityResult()", "error json cargar");
                        }
                    }
                }, new o.a_2() {

            @Override
            public void a(t error) {
                // Two error types map to the fixed SIN DATOS message; every other error passes its
                // own text.
                if(error instanceof s || error instanceof b.a.a.l) {
                    callback.onError("SIN DATOS");
                }else
                {
                    callback.onError(error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> n() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-agent", "RadioInfoAPP");
                return headers;
            }

        };
        request.L(new b.a.a.e_2(5000,
                1,
                1.0f));
        queue.a(request);

    }

    public interface PieCallback {
        void onSuccess(String response);
        void onError(String message);
    }
}
