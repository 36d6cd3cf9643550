package api.html2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

/**
 * The view of a table node; the table itself is not laid out.
 */
@SuppressLint("ViewConstructor")
class MediaView extends View {

    MediaView(Context context, HtmlNode node) {
        super(context);
    }
}
