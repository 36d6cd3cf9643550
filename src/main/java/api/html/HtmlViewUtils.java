/*
 * Builds HTML child views and converts units. addChildViews skips blockquote elements, makes a
 * StyledTextView for button and an HtmlTextView2 for every other element, and adds them in
 * document order. dpToPx turns density-independent pixels into pixels.
 */
package api.html;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import api.atv.style.StyledTextView;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlViewUtils {

    public static void addChildViews(BaseView parent, Elements elements) {
        for(Element element : elements) {
            if(TagChecks.isBlockquote(element))
                continue;

            View toAdd;
            if(TagChecks.isButton(element))
                toAdd = new StyledTextView(parent.getContext(), element);
            else
                toAdd = new HtmlTextView2(parent.getContext(), element);

            // Each view is appended after any children the parent already has.
            parent.addView(toAdd);
        }
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the logical density, as dp means on Android; with density 2, 5 dp gives 10 px.
        return Math.round(dp * displayMetrics.density);
    }

}
