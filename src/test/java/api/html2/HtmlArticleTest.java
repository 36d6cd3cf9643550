/*
 * Tests HtmlArticle.collect, which walks an HTML document and fills the static ContentStore.items
 * list. It also tests click and focus handling in the HtmlNode and HtmlNodeView tree built from
 * jsoup elements. Items are flattened to type|tag|kind|content strings so that a whole list
 * compares in one assertion.
 */
package api.html2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import aplicacion.mod.ContentStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlArticleTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The exact-list assertions expect each collect call to leave only its own document's items in
     * ContentStore.items.
     */
    private List<String> collect(String html) {
        HtmlArticle.collect(context, html);
        List<String> items = new ArrayList<>();
        for (ContentItem item : ContentStore.items) {
            items.add(item.getType() + "|" + item.getTag() + "|" + item.getKind() + "|" + item.getContent());
        }
        return items;
    }

    @Test
    public void articleItemsComeInDocumentOrder() {
        List<String> items = collect("<p>Uno   <b>dos</b></p><p>Ver <a href=\"https://x.com/n\">nota</a></p>"
                + "<cite>Autor</cite><ul><li>Primero</li><li>Segundo</li></ul>"
                + "<iframe src=\"https://www.youtube.com/embed/v\"></iframe>"
                + "<iframe src=\"https://www.facebook.com/plugins/video.php?v=1\"></iframe>"
                + "<iframe src=\"https://example.com/page\"></iframe><audio src=\"https://example.com/a.mp3\"></audio>"
                + "<blockquote class=\"twitter-tweet\"><p>Tuit</p><a href=\"https://twitter.com/u/status/9\">ver</a></blockquote>"
                + "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"https://www.instagram.com/p/X/\"></blockquote>"
                + "<script>var x = 1;</script><style>p { color: red; }</style>");
        // Runs of spaces collapse to one and cite text is wrapped in « and » entities. List
        // entries carry tag li, and iframes get kind youtube, fbv or web by their address. The
        // twitter-tweet and instagram-media blockquotes yield their status link or permalink,
        // while script and style add nothing.
        assertEquals(Arrays.asList(
                "1|null||<p>",
                "2|null|p|Uno ",
                "2|null|b|<b style=\"\">dos</b>",
                "0|null||</b>",
                "1|null||<p>",
                "2|null|p|Ver ",
                "2|null|a|<a href=\"https://x.com/n\">nota</a>",
                "0|null||</a>",
                "2|null|cite|&#xab; Autor &#xbb;",
                "0|null||</cite>",
                "1|null||<ul>",
                "5|li|null|Primero",
                "5|li|null|Segundo",
                "5|null|youtube|https://www.youtube.com/embed/v",
                "5|null|fbv|https://www.facebook.com/plugins/video.php?v=1",
                "5|null|web|https://example.com/page",
                "5|null|audio|https://example.com/a.mp3",
                "5|null|twitter|https://twitter.com/u/status/9",
                "5|null|instagram|https://www.instagram.com/p/X/"), items);
        assertEquals(1, ContentStore.galleryItems.size());
    }

    @Test
    public void styleAttributeHidesAndPreKeepsItsSpaces() {
        // display: none in the style drops the element and its text entirely.
        assertEquals(Arrays.asList(), collect("<p style=\"display: none\">oculto</p>"));
        // Inside pre the run of three spaces survives, and so do the leading spaces of an inline
        // span.
        assertEquals(Arrays.asList("1|null||<pre>", "2|null|pre|<pre style=\"\">a   b</pre>",
                "2|null|span|<span style=\"display:inline\">  c</span>", "0|null||</span>"),
                collect("<pre>a   b<span style=\"display:inline\">  c</span></pre>"));
    }

    @Test
    public void aBlockAfterAParagraphsFirstTextIsRecordedAsClosing() {
        // The block-styled span is preceded by an item with content </span> and the same type as
        // the <p> entry, and only then comes its own content item.
        assertEquals(Arrays.asList("1|null||<p>", "2|null|p|Texto", "1|null||</span>",
                "2|null|span|<span style=\"display:block\">x</span>"),
                collect("<p>Texto<span style=\"display:block\">x</span></p>"));
    }

    @Test
    public void focusEndsWithTheLinkThatSetIt() {
        // A view tree is built over the body with default list flags; the paragraph's second child
        // view is the text run after the linked image.
        HtmlNodeView body = new HtmlNodeView(context, new HtmlNode(context, Jsoup.parse(
                "<p><a href=\"https://x.com/n\"><img src=\"i.png\"></a> despues</p>").body()), new ListBlockView.Flags());
        List<View> views = ((HtmlNodeView) body.childViews.get(0)).childViews;
        assertTrue(views.get(1) instanceof TextRunView);
        // The focus that the link turned on is expected to stop with the link, leaving the
        // following text unfocusable.
        assertFalse(views.get(1).isFocusable());
    }

    @Test
    public void onlyALinkTakesFocusAndOpensItsHref() {
        HtmlNode body = new HtmlNode(context, Jsoup.parse("<ol><li>x</li><li><a href=\"https://x.com/n\">y</a></li></ol>").body());
        HtmlNode list = body.getChildElement(0);
        HtmlNode link = list.getChildElement(1).getChildElement(0);
        assertEquals(1304, list.getChildElement(1).getStyle().getProperty(14));
        assertEquals(1, list.indexOfElement(list.getChildElement(1)));
        // The list itself handles no click, while the link does and starts a VIEW intent for its
        // href.
        assertFalse(list.performClick());
        assertTrue(link.performClick());
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals("https://x.com/n", browser.getDataString());
        // Focus requested on the link stays on it and does not mark the enclosing list as focused.
        link.requestFocus();
        assertTrue(link.isFocused());
        assertFalse(list.isFocused());
    }
}
