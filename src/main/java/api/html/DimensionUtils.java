/*
 * Converts a dimension string such as "12.5dp" into pixels. A regex splits a signed decimal number
 * from a lowercase unit name, and TypedValue.applyDimension then scales the number with the given
 * DisplayMetrics.
 */
package api.html;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionUtils {

    /**
     * Group 1 is the number (optional minus, optional integer part and dot, then at least one
     * digit), and group 2 is the run of lowercase letters; whitespace may sit between them.
     */
    private static final Pattern DIMENSION = Pattern.compile("(-?\\d*\\.?\\d+)\\s*([a-z]+)");

    /**
     * Turns a dimen's text form, such as "16.0sp", "12.0dip" or "10.0px", into pixels.
     */
    public static float parseDimension(String text, DisplayMetrics metrics) {
        // trim() lets surrounding spaces pass; any text the pattern does not match fully is
        // reported as a NumberFormatException.
        Matcher matcher = DIMENSION.matcher(text.trim());
        if (!matcher.matches()) {
            throw new NumberFormatException("Not a dimension: " + text);
        }
        float value = Float.parseFloat(matcher.group(1));
        switch (matcher.group(2)) {
            case "px": return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, metrics);
            case "dp":
            // For example, "12.0dip" at density 2 gives 24 pixels.
            case "dip": return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
            case "sp": return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
            case "pt": return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, value, metrics);
            case "in": return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, value, metrics);
            case "mm": return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, value, metrics);
            default: throw new NumberFormatException("Unknown unit: " + text);
        }
    }
}
