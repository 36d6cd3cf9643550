/*
 * A TextView subclass that adds only a context-only constructor.
 */
package fuentes.iconos;

import android.content.Context;
import android.widget.TextView;

public class Textos extends TextView {

    public Textos(Context context) {
        super(context);
    }
}
