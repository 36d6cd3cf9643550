package api;

import android.content.Context;
import android.util.Log;

import b.a.a.n;
import b.a.a.o;
import b.a.a.s;
import b.a.a.t;
import b.a.a.v.l;
import b.a.a.v.m;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain string fetch that maps failures to user-facing messages.
 */
public class VolleyFetcher {
    Context context;

    public VolleyFetcher(Context context) {
        this.context = context;
    }

    public void request(String url, final ResponseCallback callback) {
        final n queue = m.a(this.context);

        b.a.a.m<String> stringRequest = new l(0, url,
                new o.b_2<String>() {
                    @Override
                    public void a(String result) {
                        try {
                            // A NullPointerException thrown by the callback is caught and logged,
                            // not rethrown.
                            callback.onSuccess(result);
                        } catch (NullPointerException e){
                            queue.c(this);
                            Log.d("onActivityResult()", "ERROR VOLLEY");
                        }
                    }
                }, new o.a_2() {
            @Override
            public void a(t error) {
                // Two error types read as no connection; every other failure gets the generic
                // message.
                if( error instanceof s || error instanceof b.a.a.l ){
                    callback.onError("Sin Conexión a Internet");
                } else {
                    callback.onError("ERROR!Algo Salio Mal");
                }
            }
        }) {
            @Override
            public Map<String, String> n() {
                Map<String, String> headers = new HashMap<>();
                // Only a user agent is sent, with no content type, unlike the other loaders.
                headers.put("User-agent", "RadioInfo_ANDROID");
                return headers;
            }
        };
        stringRequest.L(new b.a.a.e_2(20000,
                0,
                1.0f))                   ;
        queue.a(stringRequest);
    }

   public interface ResponseCallback{
        void onSuccess(String response);
        void onError(String message);
    }
}
