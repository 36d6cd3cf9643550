package api.html2;

/**
 * Whitespace handling for text runs.
 */
class HtmlUtil {

    /**
     * Appends text with each whitespace run made one space; a leading space stays only when
     * preSpace.
     */
    static void appendText(StringBuilder builder, String text, boolean preSpace) {
        String collapsed = text.replaceAll("\\s+", " ");
        if (!preSpace && collapsed.startsWith(" ")) {
            collapsed = collapsed.substring(1);
        }
        builder.append(collapsed);
    }

    static void trimTrailingSpace(StringBuilder builder) {
        int length = builder.length();
        while (length > 0 && Character.isWhitespace(builder.charAt(length - 1))) {
            length--;
        }
        builder.setLength(length);
    }
}
