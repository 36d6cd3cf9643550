package api.html2.view.style;

import android.graphics.Color;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The computed style of one HTML element: the tag's defaults, what the parent passes on, then the
 * element's own style attribute. Properties are numbered ids; lengths are held in pixels, or as a
 * percentage.
 */
public class NodeStyle {

    private static final List<String> BLOCK_TAGS = Arrays.asList("html", "body", "div", "p", "h1",
            "h2", "h3", "h4", "h5", "h6", "ul", "ol", "dl", "dt", "dd", "blockquote", "pre",
            "address", "article", "aside", "center", "figure", "figcaption", "footer", "form",
            "header", "hr", "main", "nav", "section", "fieldset");
    private static final List<String> HIDDEN_TAGS = Arrays.asList("head", "script", "style");
    private static final Map<String, Integer> PROPERTIES = new HashMap<>();
    private static final Map<String, Integer> KEYWORDS = new HashMap<>();

    static {
        String[] names = {"background-color", "display", "list-style-type", "white-space",
                "border-top-color", "border-right-color", "border-bottom-color", "border-left-color",
                "border-top-width", "border-right-width", "border-bottom-width", "border-left-width",
                "height", "margin-top", "margin-bottom", "padding-top", "padding-left",
                "vertical-align"};
        int[] ids = {0, 5, 14, 20, 25, 26, 27, 28, 29, 30, 31, 32, 41, 43, 45, 48, 51, 56};
        for (int i = 0; i < names.length; i++) {
            PROPERTIES.put(names[i], ids[i]);
        }
        String[] words = {"none", "inline", "block", "list-item", "table", "inline-table",
                "square", "circle", "disc", "decimal", "normal", "pre", "baseline", "sub", "super"};
        int[] values = {0, 1201, 1202, 1205, 1206, 1207, 1301, 1302, 1303, 1304, 0, 1114, 0, 1503,
                1504};
        for (int i = 0; i < words.length; i++) {
            KEYWORDS.put(words[i], values[i]);
        }
    }

    private final Map<Integer, Integer> values = new HashMap<>();
    private final Set<Integer> percentages = new HashSet<>();

    /**
     * @param parent the parent element's style, or null at the top
     * @param density pixels per CSS pixel
     */
    public NodeStyle(String tag, String style, NodeStyle parent, float density) {
        int display = 1201;
        if (BLOCK_TAGS.contains(tag)) display = 1202;
        else if (HIDDEN_TAGS.contains(tag)) display = 0;
        else if (tag.equals("li")) display = 1205;
        else if (tag.equals("table")) display = 1206;
        values.put(5, display);
        if (parent != null) {
            values.put(14, parent.getProperty(14));
            values.put(20, parent.getProperty(20));
        }
        if (tag.equals("ul")) values.put(14, 1301);
        if (tag.equals("ol")) values.put(14, 1304);
        if (tag.equals("pre")) values.put(20, 1114);
        if (tag.equals("sub")) values.put(56, 1503);
        if (tag.equals("sup")) values.put(56, 1504);
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            Integer id = colon < 0 ? null : PROPERTIES.get(declaration.substring(0, colon).trim().toLowerCase());
            if (id != null) {
                set(id, declaration.substring(colon + 1).trim().toLowerCase(), density);
            }
        }
    }

    private void set(int id, String value, float density) {
        if (id == 0 || (id >= 25 && id <= 28)) {
            try {
                values.put(id, Color.parseColor(value));
            } catch (IllegalArgumentException ignored) {
            }
        } else if (id == 5 || id == 14 || id == 20 || id == 56) {
            if (KEYWORDS.containsKey(value)) values.put(id, KEYWORDS.get(value));
        } else if (value.matches("\\d*\\.?\\d+%")) {
            values.put(id, Math.round(Float.parseFloat(value.substring(0, value.length() - 1))));
            percentages.add(id);
        } else if (value.matches("\\d*\\.?\\d+(px)?")) {
            values.put(id, Math.round(Float.parseFloat(value.replace("px", "")) * density));
            percentages.remove(id);
        }
    }

    /**
     * The property's value: a keyword's number, a colour, or a length; 0 when unset.
     */
    public int getProperty(int id) {
        Integer value = values.get(id);
        return value == null ? 0 : value;
    }

    /**
     * The colour of a colour property; black when unset.
     */
    public int getColor(int id) {
        return values.containsKey(id) ? values.get(id) : Color.BLACK;
    }

    /**
     * Whether the length is absolute: set, and not a percentage.
     */
    public boolean isAbsolute(int id) {
        return values.containsKey(id) && !percentages.contains(id);
    }

    /**
     * Block, table and list-item are blocks; when not full, whatever is not inline counts too.
     */
    public boolean isBlock(boolean full) {
        int display = getProperty(5);
        if (display == 1202 || display == 1206 || display == 1205) return true;
        return !full && display != 1201;
    }
}
