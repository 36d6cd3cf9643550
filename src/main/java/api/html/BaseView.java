/*
 * A vertical LinearLayout bound to one jsoup Element: both constructors store the element and then
 * call build(), which by default runs only the empty applyStyles() hook.
 */
package api.html;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.jsoup.nodes.Element;

/**
 * Vertical layout over one HTML element; build() runs once the element is set.
 */
public class BaseView extends LinearLayout {

    private Element element;

    public BaseView(Context context, AttributeSet attrs, Element element) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        this.element = element;
        // build() runs inside the constructor, before any subclass field initialisers, so an
        // override must not rely on its own fields yet.
        build();
    }

    public BaseView(Context context, Element element) {
        this(context, null, element);
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public void build() {
        applyStyles();
    }

    public void applyStyles() {
    }
}
