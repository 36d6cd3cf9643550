/*
 * Tests a Jsoup element's tag name for an exact match with button or blockquote.
 */
package api.html;

import org.jsoup.nodes.Element;

public class TagChecks {
    public static boolean isButton(Element elem) {
        return elem.tagName().equals("button");
    }

    public static boolean isBlockquote(Element elem) {
        return elem.tagName().equals("blockquote");
    }
}
