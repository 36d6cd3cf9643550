package utilidades.html;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Gives each image of the HTML a plain square placeholder, one line high; nothing is fetched.
 */
public class HtmlCallback implements Html.ImageGetter {

    private final HtmlTextView textView;

    public HtmlCallback(HtmlTextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable placeholder = new ColorDrawable(Color.LTGRAY);
        int size = textView.getLineHeight();
        placeholder.setBounds(0, 0, size, size);
        return placeholder;
    }
}
