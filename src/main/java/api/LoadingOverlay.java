/*
 * Builds a loading and error overlay over an activity's window when constructed. It inflates a
 * layout holding a progress bar, an error text and a refresh button, and adds it to the root view
 * inside a full-size RelativeLayout. Tapping the error text or the button asks the app to reload.
 * The overlay starts with everything invisible.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252036federalciudad.R;

public class LoadingOverlay {
    private ProgressBar progressBar;
    private TextView errorText;
    private Button refreshButton;
    private Context context;

    /**
     * Metodo constructor para la ventana de cargando o error
     * @param context: view contexto
     */
    public LoadingOverlay(Context context){
        this.context = context;
        // The context is cast to Activity here and to the app type in the click handlers, so it
        // must be both.
        ViewGroup root = (ViewGroup) ((Activity)context).findViewById(android.R.id.content).getRootView();

        // cargar layout alerta_cargando con progress y texto referenciado al error
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.alerta_cargando, null);
        progressBar = myView.findViewById(R.id.progressBar);
        errorText   = myView.findViewById(R.id.error);
        refreshButton = myView.findViewById(R.id.refre);

        // por defecto solo el progress bar es visible
        errorText.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the button and the error text trigger the same reload.
                new AppRefresher(((TuRadioInfo) context)).refresh();
            }
        });
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppRefresher(((TuRadioInfo) context)).refresh();
            }
        });

        // MATCH_PARENT in both directions makes the container cover the whole root view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout container = new RelativeLayout(context);
        container.addView(myView);
        // Adding to the window's root view puts the overlay above the activity's content.
        root.addView(container, params);
        // The progress bar is also hidden, so after construction none of the three views is
        // visible.
        hide();
    }

    /* ocultar loading */
    public void hide(){
        progressBar.setVisibility(View.INVISIBLE);
    }
}
