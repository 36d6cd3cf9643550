/*
 * Tests PollLoader.loadPolls, which reads a JSON array of polls from the ENCUESTAS preference and
 * adds one row per shown poll to a LinearLayout. Each row has a bold title, the percentage and
 * votes, and a progress bar.
 */
package api.poll;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import api.PreferencesHelper;

import com.turadioinfo.app252036federalciudad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utilidades.html.HtmlTextView;

@RunWith(RobolectricTestRunner.class)
public class PollLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LinearLayout holder = new LinearLayout(context);

    /**
     * loadPolls is expected to read the polls from the ENCUESTAS preference saved just before.
     */
    private void load(String polls) {
        PreferencesHelper.getInstance().save(context, polls, "ENCUESTAS");
        new PollLoader(context).loadPolls("", holder);
    }

    @Test
    public void eachPollWithVotesShowsARowAgainAfterAReload() {
        String polls = "[{\"titulo\":\"A\",\"progreso\":\"40\",\"votos\":\"12\"},"
                + "{\"titulo\":\"Sin votos\",\"progreso\":\"5\"},"
                + "{\"titulo\":\"Decimal\",\"progreso\":\"40.5\",\"votos\":\"3\"},"
                + "{\"titulo\":\"B\",\"progreso\":\"60\",\"votos\":\"18\"}]";
        load(polls);
        load(polls);
        // Two loads still give two rows, so a reload replaces the rows; the poll without votos and
        // the one with the decimal 40.5 progress get none.
        assertEquals(2, holder.getChildCount());
        HtmlTextView text = holder.getChildAt(0).findViewById(R.id.datos);
        assertEquals("A (40%,votos:12)", text.getText().toString());
        StyleSpan bold = ((Spanned) text.getText()).getSpans(0, 1, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(60, ((ProgressBar) holder.getChildAt(1).findViewById(R.id.progreso)).getProgress());
    }

    @Test
    public void pollsThatAreNotAnArrayShowNoRow() {
        // A JSON object instead of an array yields no rows rather than an exception.
        load("{\"titulo\":\"A\"}");
        assertEquals(0, holder.getChildCount());
    }
}
