/*
 * A Button subclass that adds only a context-only constructor.
 */
package radioinfolib.boton;

import android.content.Context;
import android.widget.Button;

public class Boton extends Button {

    public Boton(Context context) {
        super(context);
    }
}
