/*
 * Tests TuRadioInfo's index loading end to end. A TestServer on the index URL's port serves
 * stubs/index.json, and the test checks the rendered HTML, the poll rows, the copies stored in
 * preferences, and that a reload after the server stops shows the stored index. Without a server,
 * the error text and refresh control are expected, and refresh retries the load.
 */
package aplicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.PreferencesHelper;
import api.TestServer;
import aplicacion.mod.ContentStore;

import com.turadioinfo.app252036federalciudad.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TuRadioInfoTest {

    /**
     * The test server must listen where R.string.url_index points, so its port comes from that
     * URL; Uri.getPort gives -1 when the URL names no port.
     */
    private final int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_index)).getPort();

    private static TuRadioInfo start() throws Exception {
        TuRadioInfo app = Robolectric.buildActivity(TuRadioInfo.class).setup().get();
        // A hidden progress bar marks the end of a load, whether it succeeded or failed.
        TestServer.await(() -> app.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return app;
    }

    private static void assertShowsTheIndex(TuRadioInfo app) {
        ViewGroup html = app.findViewById(R.id.html);
        assertEquals(6, html.getChildCount()); // three paragraphs, two buttons, the iframe; no blockquote
        ViewGroup polls = app.findViewById(R.id.encuestas);
        assertEquals(2, polls.getChildCount());
        // The error text and refresh control stay INVISIBLE, not GONE, after a successful load.
        assertEquals(View.INVISIBLE, app.findViewById(R.id.error).getVisibility());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.refre).getVisibility());
    }

    @Test
    public void startShowsTheIndexAndAReloadWithoutServerShowsTheStoredOne() throws Exception {
        // Read relative to the working directory and compared as a whole with the INDEX preference
        // below.
        String index = new String(Files.readAllBytes(Paths.get("stubs/index.json")), StandardCharsets.UTF_8);
        TuRadioInfo app;
        try (TestServer server = new TestServer(port, 200, index)) {
            app = start();
            assertShowsTheIndex(app);
            assertEquals(index, PreferencesHelper.getInstance().get(app, "INDEX"));
            assertTrue(PreferencesHelper.getInstance().get(app, "ENCUESTAS").startsWith("["));
            assertEquals("youtube", ContentStore.items.get(ContentStore.items.size() - 2).getKind());
        }
        // With the server closed, the index shown after this reload is expected to come from the
        // copy saved by the first load.
        app.reload();
        // The progress bar shows at once, before any looper idle.
        assertEquals(View.VISIBLE, app.findViewById(R.id.progressBar).getVisibility());
        TestServer.await(() -> app.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertShowsTheIndex(app);
    }

    @Test
    public void withoutServerTheOverlayShowsTheErrorAndARefreshThatReloads() throws Exception {
        // No server listens on the index port here, so the load fails.
        TuRadioInfo app = start();
        TextView error = app.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("ERROR", error.getText().toString());
        View refresh = app.findViewById(R.id.refre);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(0, ((ViewGroup) app.findViewById(R.id.html)).getChildCount());

        refresh.performClick();
        assertEquals(View.VISIBLE, app.findViewById(R.id.progressBar).getVisibility());
        // The click hides the error text right away, before the retry finishes.
        assertFalse(error.getVisibility() == View.VISIBLE);
        TestServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }
}
