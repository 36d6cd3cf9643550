/*
 * Shows an HTML string as a vertical stack of views. setText parses the string with Jsoup and
 * stores the body as this view's element. It then adds one child view for each top-level body
 * element through HtmlViewUtils.
 */
package api.html;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.jsoup.Jsoup;

public class HTMLInterfacesAPI extends BaseView {

    public HTMLInterfacesAPI(Context context, AttributeSet attrs){
        super(context, attrs, null);
    }

    @Override
    public void applyStyles() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setText(String html) {
        setElement(Jsoup.parse(html).body());
        // Children are appended; setText removes no earlier ones.
        HtmlViewUtils.addChildViews(this, getElement().children());

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
