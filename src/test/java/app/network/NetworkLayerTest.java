/*
 * Exercises the Retrofit layer against BackendServer and two short-lived local HttpServers,
 * checking what ApiCallback passes to onSuccess, onData and onFailure. setUp starts BackendServer
 * and fixes the device uuid. Each test switches CommonParams.baseUrl to show that RetrofitClient
 * follows it, and tearDown stops the server.
 */
package app.network;

import app.renvovik.start.Host;
import app.storage.CommonParams;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: RetrofitClient, HeaderInterceptor, the empty-body converter and ApiCallback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    public BackendServer server;

    /** Records what ApiCallback passes on (Retrofit calls it on the main looper). */
    public static class Recorder extends ApiCallback<Map<String, Object>> {
        /**
         * Each failure message is kept in order. A list rather than a flag means a second delivery
         * would break the single-element assertions.
         */
        public final List<String> failures = new CopyOnWriteArrayList<>();
        public Map<String, Object> success;
        /**
         * Set by onData even when the response is null, which the empty-body test waits on.
         */
        public boolean dataCalled;
        public Map<String, Object> data;

        @Override
        public void onSuccess(Map<String, Object> response) {
            success = response;
        }

        @Override
        public void onData(Map<String, Object> response) {
            dataCalled = true;
            data = response;
        }

        @Override
        public void onFailure(Call<Map<String, Object>> call, Throwable t) {
            failures.add(t.getMessage());
        }
    }

    @Before
    public void setUp() {
        server = Host.prepare();
        CommonParams.uuid = "device-1";
    }

    @After
    public void tearDown() {
        server.stop();
        Host.server = null;
    }

    @Test
    public void nonOkReplyReachesOnFailureOnceWithCodeAndMessage() throws Exception {
        Map<String, String> params = CommonParams.getCommonParams();
        // Dropping uuid makes the server answer 400.
        params.remove("uuid");
        Recorder callback = new Recorder();
        RetrofitClient.getApiService().getInfo(params).enqueue(callback);

        Host.idleUntil(() -> !callback.failures.isEmpty());
        // The message is the status code, a dash and the server's text. It is delivered exactly
        // once, and onSuccess never runs.
        assertEquals(Collections.singletonList("400 - The value uuid is missing"), callback.failures);
        assertNull(callback.success);

        // An error page that is not JSON, as a proxy sends, fails as an empty body.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] page = "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        try {
            // The proxy was bound to port 0, so the OS picked a free port, which is read back
            // here.
            CommonParams.baseUrl = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
            Recorder page = new Recorder();
            RetrofitClient.getApiService().getInfo(CommonParams.getCommonParams()).enqueue(page);
            Host.idleUntil(() -> !page.failures.isEmpty());
            // A 502 with an HTML body is reported with the same message as a missing body, not
            // with its status code.
            assertEquals(Collections.singletonList("Fail, Body is Empty"), page.failures);
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void newBaseUrlReachesNewServerWithLanguageAndEmptyBodyReadsAsNull() throws Exception {
        Recorder first = new Recorder();
        RetrofitClient.getApiService().getTerms(CommonParams.getCommonParams()).enqueue(first);
        // The test waits on onData and checks success right after, so onSuccess must have run by
        // then.
        Host.idleUntil(() -> first.dataCalled);
        assertEquals(server.terms, first.success.get("content"));

        // A server that records each request's path and Accept-Language and answers 200 with no body.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        other.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Accept-Language"));
            // A length of -1 sends the headers with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        other.start();
        try {
            CommonParams.baseUrl = "http://127.0.0.1:" + other.getAddress().getPort() + "/other/";
            CommonParams.lan = "ko";
            Recorder second = new Recorder();
            RetrofitClient.getApiService().getTerms(CommonParams.getCommonParams()).enqueue(second);

            Host.idleUntil(() -> second.dataCalled);
            // The path keeps the base URL's /other/ prefix before api/app/getTerms, and
            // Accept-Language carries the new lan value. Both the URL and the header therefore
            // follow the static values.
            assertEquals(Collections.singletonList("/other/api/app/getTerms ko"), requests);
            // A 200 with no body reaches onData with null, and neither onSuccess nor onFailure is
            // called.
            assertNull(second.data);
            assertNull(second.success);
            assertTrue(second.failures.isEmpty());
        } finally {
            other.stop(0);
        }
    }
}
