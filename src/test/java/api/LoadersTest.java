/*
 * Robolectric tests for the network loaders, run against a local TestServer. Recorder implements
 * every loader's callback interface and keeps what it hears, and await waits for the first
 * message. The tests check success bodies, User-Agent headers, stored and cached results with
 * their expiry, and how refused connections, HTTP errors and non-JSON bodies map to messages. Most
 * tests count Volley NetworkDispatcher threads first and end by waiting until that count falls
 * back, showing each loader's queue stopped.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import aplicacion.TuRadioInfo;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /** The start, with each status it is shown kept. */
    public static class RecordingApp extends TuRadioInfo {
        /**
         * Each call is kept as "status message", for example "1 Cargando", before the real view
         * update runs.
         */
        final List<String> statuses = new ArrayList<>();

        @Override
        public void showStatus(int status, String message) {
            statuses.add(status + " " + message);
            super.showStatus(status, message);
        }
    }

    /** Keeps what every loader's callback hears. */
    static class Recorder implements IniciarApi.IndexCallback, Cache.CacheCallback,
            Cache_s.CacheSyncCallback, Mas.MasCallback, CargarPie.PieCallback,
            VolleyFetcher.ResponseCallback {
        final List<String> heard = new ArrayList<>();

        public void onSuccess(String response) { heard.add("ok:" + response); }
        public void onFallback(String message) { heard.add("fallback:" + message); }
        public void onError(String message) { heard.add("error:" + message); }

        /**
         * Returns the first message heard, or null if none has arrived by the time
         * TestServer.await returns.
         */
        String await() throws InterruptedException {
            TestServer.await(() -> !heard.isEmpty());
            return heard.isEmpty() ? null : heard.get(0);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private com.android.volley.Cache.Entry cached(String url) {
        // Opens Volley's disk cache in the app cache's "volley" folder to read back the entry
        // stored under the URL.
        DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"));
        cache.initialize();
        return cache.get(url);
    }

    /** The Volley network threads alive now. */
    private static long dispatchers() {
        // Compared before and after a test, so a queue left running shows up as extra threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Every queue started since before was counted has stopped its threads. */
    private static void assertQueuesStopped(long before) throws InterruptedException {
        TestServer.await(() -> dispatchers() <= before);
        // The failure message carries the thread count that was still alive when waiting ended.
        assertTrue(dispatchers() + " network threads", dispatchers() <= before);
    }

    private static void assertExpiresIn(long expected, long time) {
        // left is the time until expiry. It must be at most expected and more than 30 seconds
        // below it; a four-minute ttl, for example, passes with 210000 to 240000 ms left.
        long left = time - System.currentTimeMillis();
        assertTrue(left + " ms left", left <= expected && left > expected - 30000);
    }

    @Test
    public void indexIsLoadedOrFallsBackToTheStoredIndex() throws Exception {
        long before = dispatchers();
        try (TestServer server = new TestServer(0, 200, "{\"html\":\"\"}")) {
            Recorder recorder = new Recorder();
            new IniciarApi(context).loadIndex(server.url("/index"), recorder);
            // A 200 reply reaches onSuccess unchanged, sent with RadioInfoJSON as User-Agent, and
            // the body is also saved as "json" in the COMP_RI preferences.
            assertEquals("ok:{\"html\":\"\"}", recorder.await());
            assertEquals("RadioInfoJSON", server.userAgent);
            assertEquals("{\"html\":\"\"}", context.getSharedPreferences("COMP_RI", Context.MODE_PRIVATE).getString("json", null));
        }
        Recorder nothingStored = new Recorder();
        // With the connection refused and nothing saved under INDEX, the loader falls back with
        // ERROR.
        new IniciarApi(context).loadIndex(TestServer.refusedUrl(), nothingStored);
        assertEquals("fallback:ERROR", nothingStored.await());

        // Once an index is saved under INDEX, a refused connection yields that saved index as a
        // success.
        PreferencesHelper.getInstance().save(context, "{\"html\":\"stored\"}", "INDEX");
        Recorder stored = new Recorder();
        new IniciarApi(context).loadIndex(TestServer.refusedUrl(), stored);
        assertEquals("ok:{\"html\":\"stored\"}", stored.await());

        try (TestServer server = new TestServer(0, 500, "down")) {
            Recorder failed = new Recorder();
            new IniciarApi(context).loadIndex(server.url("/index"), failed);
            // A 500 reply is an error, not a fallback, even though an index is now stored.
            assertEquals("error:ERROR", failed.await());
        }
        assertQueuesStopped(before);
    }

    @Test
    public void cacheShowsItsStatusAndPassesOnlyJsonObjects() throws Exception {
        long before = dispatchers();
        RecordingApp app = Robolectric.buildActivity(RecordingApp.class).setup().get();
        // Waits until the activity's own reload has shown at least two statuses, so clearing the
        // list afterwards keeps its calls out of the checks.
        TestServer.await(() -> app.statuses.size() > 1);
        try (TestServer json = new TestServer(0, 200, "{\"a\":1}");
             TestServer array = new TestServer(0, 200, "[1]")) {
            app.statuses.clear();
            Recorder recorder = new Recorder();
            new Cache(app).loadCached(json.url("/json"), recorder);
            // Cache shows a dialog while the request runs and dismisses it once the JSON object
            // arrives.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("ok:{\"a\":1}", recorder.await());
            // Cache reports through the activity: loading first, then 0 Datos on success.
            assertEquals(Arrays.asList("1 Cargando", "0 Datos"), app.statuses);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("RadioInfo_ANDROID", json.userAgent);
            // Both ttl and softTtl of the stored entry land about four minutes ahead.
            assertExpiresIn(4 * 60 * 1000, cached(json.url("/json")).ttl);
            assertExpiresIn(4 * 60 * 1000, cached(json.url("/json")).softTtl);

            app.statuses.clear();
            Recorder notAnObject = new Recorder();
            new Cache(app).loadCached(array.url("/array"), notAnObject);
            // A JSON array is rejected: the error status is shown and the callback hears nothing.
            TestServer.await(() -> app.statuses.size() > 2);
            assertEquals(Arrays.asList("1 Cargando", "0 Datos", "2 ERROR!!! Algo Salio Mal..."), app.statuses);
            assertTrue(notAnObject.heard.isEmpty());
        }
        app.statuses.clear();
        Recorder refused = new Recorder();
        new Cache(app).loadCached(TestServer.refusedUrl(), refused);
        // A refused connection passes the Volley error's text to onError and shows the status Sin
        // Conexión a Internet.
        assertTrue(refused.await().startsWith("error:com.android.volley.NoConnectionError"));
        assertEquals(Arrays.asList("1 Cargando", "2 Sin Conexión a Internet"), app.statuses);
        assertQueuesStopped(before);
    }

    @Test
    public void cacheSyncPassesOnlyJsonObjects() throws Exception {
        try (TestServer json = new TestServer(0, 200, "{\"a\":1}");
             TestServer text = new TestServer(0, 200, "texto")) {
            Recorder recorder = new Recorder();
            new Cache_s(context).loadCached(json.url("/json"), recorder);
            assertEquals("ok:{\"a\":1}", recorder.await());
            // Threads are counted after the first load, so the check covers only the queue of the
            // failing request.
            long started = dispatchers();
            Recorder notJson = new Recorder();
            new Cache_s(context).loadCached(text.url("/text"), notJson);
            // A body that is not a JSON object reaches onError with a fixed message.
            assertEquals("error:ERROR!!! Algo Salio Mal...", notJson.await());
            assertQueuesStopped(started);
            assertEquals("RadioInfo_ANDROID", text.userAgent);
        }
        Recorder refused = new Recorder();
        new Cache_s(context).loadCached(TestServer.refusedUrl(), refused);
        assertEquals("error:Sin Conexión a Internet", refused.await());
    }

    @Test
    public void masPassesAnyBodyAndKeepsItsCacheTimes() throws Exception {
        long before = dispatchers();
        try (TestServer server = new TestServer(0, 200, "texto")) {
            Recorder recorder = new Recorder();
            new Mas(context).loadMore(server.url("/mas"), recorder);
            assertEquals("ok:texto", recorder.await());
            com.android.volley.Cache.Entry entry = cached(server.url("/mas"));
            // Mas keeps a three-minute soft expiry but a three-hour hard one, so Volley may
            // refresh the body long before dropping it.
            assertExpiresIn(3 * 60 * 1000, entry.softTtl);
            assertExpiresIn(3 * 60 * 60 * 1000, entry.ttl);
        }
        Recorder refused = new Recorder();
        new Mas(context).loadMore(TestServer.refusedUrl(), refused);
        // Unlike Cache_s, Mas passes the raw Volley error text for a refused connection.
        assertTrue(refused.await().startsWith("error:com.android.volley.NoConnectionError"));
        assertQueuesStopped(before);
    }

    @Test
    public void cargarPieMapsNoConnectionToSinDatos() throws Exception {
        long before = dispatchers();
        try (TestServer server = new TestServer(0, 200, "pie");
             TestServer missing = new TestServer(0, 404, "no")) {
            Recorder recorder = new Recorder();
            new CargarPie(context).load(server.url("/pie"), recorder);
            assertEquals("ok:pie", recorder.await());
            assertEquals("RadioInfoAPP", server.userAgent);
            Recorder notFound = new Recorder();
            new CargarPie(context).load(missing.url("/pie"), notFound);
            // A 404 reaches onError as the ClientError text; only a refused connection becomes SIN
            // DATOS.
            assertEquals("error:com.android.volley.ClientError", notFound.await());
        }
        Recorder refused = new Recorder();
        new CargarPie(context).load(TestServer.refusedUrl(), refused);
        assertEquals("error:SIN DATOS", refused.await());
        assertQueuesStopped(before);
    }

    @Test
    public void volleyFetcherMapsFailuresToMessages() throws Exception {
        long before = dispatchers();
        try (TestServer server = new TestServer(0, 200, "<p>hola</p>");
             TestServer failing = new TestServer(0, 500, "no")) {
            Recorder recorder = new Recorder();
            new VolleyFetcher(context).request(server.url("/page"), recorder);
            assertEquals("ok:<p>hola</p>", recorder.await());
            assertEquals("RadioInfo_ANDROID", server.userAgent);
            Recorder serverError = new Recorder();
            new VolleyFetcher(context).request(failing.url("/page"), serverError);
            // A 500 reply maps to ERROR!Algo Salio Mal, while a refused connection maps to Sin
            // Conexión a Internet.
            assertEquals("error:ERROR!Algo Salio Mal", serverError.await());
        }
        Recorder refused = new Recorder();
        new VolleyFetcher(context).request(TestServer.refusedUrl(), refused);
        assertEquals("error:Sin Conexión a Internet", refused.await());
        assertQueuesStopped(before);
    }
}
