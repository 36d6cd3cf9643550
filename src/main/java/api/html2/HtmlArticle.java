package api.html2;

import android.content.Context;

import aplicacion.mod.ContentStore;

import org.jsoup.Jsoup;

/**
 * The public start of the html2 walk: fills ContentStore with one page's content items.
 */
public class HtmlArticle {

    public static void collect(Context context, String html) {
        ContentStore.items.clear();
        ContentStore.galleryItems.clear();
        new HtmlNodeView(context, new HtmlNode(context, Jsoup.parse(html).body()), new ListBlockView.Flags());
    }
}
