package api.html2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Browser;
import android.util.TypedValue;
import android.widget.Toast;

import api.html2.view.style.NodeStyle;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * One element of the parsed HTML, with its text and element children in document order.
 */
class HtmlNode {

    private final Context context;
    private final Element element;
    private final HtmlNode root;
    private final NodeStyle style;
    /** A child is either its text (a String) or an HtmlNode. */
    private final List<Object> children = new ArrayList<>();
    private Paint paint;
    private HtmlNode focused;

    HtmlNode(Context context, Element element) {
        this(context, element, null);
    }

    private HtmlNode(Context context, Element element, HtmlNode parent) {
        this.context = context;
        this.element = element;
        this.root = parent == null ? this : parent.root;
        this.style = new NodeStyle(element.tagName(), element.attr("style"),
                parent == null ? null : parent.style, context.getResources().getDisplayMetrics().density);
        for (Node child : element.childNodes()) {
            if (child instanceof TextNode) {
                children.add(((TextNode) child).getWholeText());
            } else if (child instanceof Element) {
                children.add(new HtmlNode(context, (Element) child, this));
            }
        }
    }

    int getChildCount() {
        return children.size();
    }

    /**
     * 2 for text, 1 for an element.
     */
    int getChildType(int i) {
        return children.get(i) instanceof String ? 2 : 1;
    }

    String getChildText(int i) {
        return (String) children.get(i);
    }

    HtmlNode getChildElement(int i) {
        return (HtmlNode) children.get(i);
    }

    String getName() {
        return element.tagName();
    }

    /**
     * Null when the element has no such attribute.
     */
    String getAttribute(String name) {
        return element.hasAttr(name) ? element.attr(name) : null;
    }

    NodeStyle getStyle() {
        return style;
    }

    /**
     * Only a link with an href takes focus and clicks.
     */
    boolean isFocusable() {
        return "a".equals(getName()) && getAttribute("href") != null;
    }

    void requestFocus() {
        root.focused = this;
    }

    boolean isFocused() {
        return root.focused == this;
    }

    /**
     * A link opens its href in a browser; anything else does nothing and returns false.
     */
    boolean performClick() {
        if (!isFocusable()) {
            return false;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAttribute("href")));
        browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Error al Abrir, " + browserIntent.toString(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    Paint getPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    context.getResources().getDisplayMetrics()));
        }
        return paint;
    }

    /**
     * A length property in pixels; a percentage counts as 0.
     */
    int getLength(int id) {
        return getLength(id, 0);
    }

    /**
     * A length property in pixels, a percentage taken of base.
     */
    int getLength(int id, int base) {
        return style.isAbsolute(id) ? style.getProperty(id) : base * style.getProperty(id) / 100;
    }

    /**
     * The background Paint, or null when there is no background colour.
     */
    Paint getBackgroundPaint() {
        if (!style.isAbsolute(0)) {
            return null;
        }
        Paint background = new Paint();
        background.setColor(style.getColor(0));
        return background;
    }

    /**
     * The child's index among the element children.
     */
    int indexOfElement(HtmlNode child) {
        int index = 0;
        for (Object each : children) {
            if (each == child) {
                return index;
            }
            if (each instanceof HtmlNode) {
                index++;
            }
        }
        return -1;
    }
}
