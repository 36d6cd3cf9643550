/*
 * Tests HTMLInterfacesAPI, which turns an HTML string into one child view per top-level element,
 * each a ViewGroup whose first child is a TextView styled from the element's inline CSS. Links and
 * buttons are checked through the intents they start or the preference they write, and fallback
 * values are checked for styles that cannot be read. DimensionUtils is tested on its own, and
 * ModalActivity is started against a local TestServer to see the fetched page rendered, or a toast
 * when the connection is refused.
 */
package api.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import api.PreferencesHelper;
import api.TestServer;
import api.atv.style.StyledTextView;
import aplicacion.ModalActivity;
import aplicacion.TuRadioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewsTest {

    /**
     * A fresh activity per test instance is the Context for rendered views and records the intents
     * their clicks start, read back through shadowOf(app).
     */
    private final TuRadioInfo app = Robolectric.buildActivity(TuRadioInfo.class).setup().get();

    /**
     * setText is expected to build the child views at once, since every test inspects them right
     * after this returns.
     */
    private HTMLInterfacesAPI render(String html) {
        HTMLInterfacesAPI view = new HTMLInterfacesAPI(app, null);
        view.setText(html);
        return view;
    }

    private static TextView text(ViewGroup view) {
        return (TextView) view.getChildAt(0);
    }

    /**
     * Runs the first ClickableSpan's handler, the code a tap on the link would reach; text without
     * a span fails on the array index.
     */
    private static void clickLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    @Test
    public void htmlBecomesStyledTextsLinksAndButtons() {
        HTMLInterfacesAPI view = render("<p style=\"color:#112233; text-align:center; font-size:20px; border-color:#445566\">Estilo</p>"
                + "<p>Ver <a href=\"https://www.example.com/a\">web</a></p><p><a href=\"nota:12\">nota</a></p>"
                + "<button link=\"https://www.example.com/b\">Web</button>"
                + "<button modal=\"http://127.0.0.1/m.html\" style=\"background-color:verde\">Grilla</button>"
                + "<blockquote>cita</blockquote>");
        // Six elements yield five children, because the blockquote is expected to produce no view.
        assertEquals(5, view.getChildCount());

        TextView styled = text((ViewGroup) view.getChildAt(0));
        assertEquals("Estilo", styled.getText().toString());
        assertEquals(Color.parseColor("#112233"), styled.getCurrentTextColor());
        assertEquals(Gravity.CENTER, styled.getGravity());
        // font-size:20px is expected to come out as 20 sp, so the px number is applied in sp
        // units.
        assertEquals(sp(20), styled.getTextSize(), 0.01f);
        // A border-color is expected to give the text a GradientDrawable background instead of a
        // plain colour.
        assertTrue(styled.getBackground() instanceof GradientDrawable);

        clickLink(text((ViewGroup) view.getChildAt(1)));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/a", browser.getDataString());
        // The href nota:12 is expected to be stored under the COMP_REF preference.
        clickLink(text((ViewGroup) view.getChildAt(2)));
        assertEquals("nota:12", PreferencesHelper.getInstance().get(app, "COMP_REF"));

        StyledTextView link = (StyledTextView) view.getChildAt(3);
        text(link).performClick();
        assertEquals("https://www.example.com/b", shadowOf(app).getNextStartedActivity().getDataString());

        TextView modal = text((StyledTextView) view.getChildAt(4));
        // background-color:verde is expected to give #4CAF50.
        assertEquals(Color.parseColor("#4CAF50"), ((ColorDrawable) modal.getBackground()).getColor());
        modal.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/m.html", opened.getStringExtra("link"));
        // The modal URL is passed to ModalActivity as both the link and the id extra.
        assertEquals("http://127.0.0.1/m.html", opened.getStringExtra("id"));
    }

    @Test
    public void unknownStylesFallBackAndEmptyElementsShowNoText() {
        HTMLInterfacesAPI view = render("<p style=\"color:nada; font-size:99px\">Texto</p><p></p>"
                + "<button style=\"background-color:nada; font-size:12px\">Boton</button>");
        TextView paragraph = text((ViewGroup) view.getChildAt(0));
        // An unreadable colour falls back to #666666, and the 99px size is not applied, leaving
        // the 16 sp default.
        assertEquals(Color.parseColor("#666666"), paragraph.getCurrentTextColor());
        assertEquals(sp(16), paragraph.getTextSize(), 0.01f);
        // An empty paragraph still yields a container, but with no TextView inside.
        assertEquals(0, ((ViewGroup) view.getChildAt(1)).getChildCount());
        TextView button = text((ViewGroup) view.getChildAt(2));
        // A button with an unreadable background colour falls back to #2F3C4B.
        assertEquals(Color.parseColor("#2F3C4B"), ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(sp(12), button.getTextSize(), 0.01f);
    }

    @Test
    public void paddingTakesItsFirstValueAndAStyleMayEndInASpace() {
        // The trailing "; " after the last declaration must not break parsing of the style.
        HTMLInterfacesAPI view = render("<p style=\"padding: 2.5px 8.5px; \">Texto</p>"
                + "<button style=\"padding: 2.5px 8.5px; \">Boton</button>");
        TextView paragraph = text((ViewGroup) view.getChildAt(0));
        // Only the first padding value counts. It is 2.5, which rounds to 3 and is applied as 3 px
        // at the top but as 3 dp on the left; 8.5 is ignored.
        assertEquals(3, paragraph.getPaddingTop());
        assertEquals(HtmlViewUtils.dpToPx(app, 3), paragraph.getPaddingLeft());
        assertEquals(3, text((ViewGroup) view.getChildAt(1)).getPaddingTop());
    }

    @Test
    public void dimensionsAreReadInTheirUnits() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The suffix picks the unit: sp scales by the font metrics, dip by density, and px stays
        // as is; text with no number throws NumberFormatException.
        assertEquals(sp(16), DimensionUtils.parseDimension("16.0sp", metrics), 0.01f);
        assertEquals(12 * metrics.density, DimensionUtils.parseDimension("12.0dip", metrics), 0.01f);
        assertEquals(10f, DimensionUtils.parseDimension("10.0px", metrics), 0.01f);
        try {
            DimensionUtils.parseDimension("grande", metrics);
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void modalShowsTheFetchedPageOrTheError() throws Exception {
        // Port 0 lets the system pick a free port, which server.url then reads back.
        try (TestServer server = new TestServer(0, 200, "<p>Grilla</p><p>Lunes</p>")) {
            ModalActivity modal = Robolectric.buildActivity(ModalActivity.class,
                    new Intent(app, ModalActivity.class).putExtra("link", server.url("/m.html"))).setup().get();
            ViewGroup scroll = (ViewGroup) ((ViewGroup) modal.findViewById(android.R.id.content)).getChildAt(0);
            HTMLInterfacesAPI html = (HTMLInterfacesAPI) scroll.getChildAt(0);
            // The page arrives from a network fetch, so the main looper is idled until both
            // paragraphs are rendered, for up to 5 s.
            TestServer.await(() -> html.getChildCount() == 2);
            assertEquals("Grilla", text((ViewGroup) html.getChildAt(0)).getText().toString());
        }
        // refusedUrl names a port that was bound and then closed, so the fetch fails and the
        // activity is expected to show a no-connection toast.
        Robolectric.buildActivity(ModalActivity.class,
                new Intent(app, ModalActivity.class).putExtra("link", TestServer.refusedUrl())).setup();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sin Conexión a Internet", ShadowToast.getTextOfLatestToast());
    }
}
