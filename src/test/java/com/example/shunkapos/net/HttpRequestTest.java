/*
 * Tests that HttpRequest runs a request against a local HttpServer and reports the outcome through
 * ResponseCallback on the main looper. Each test first calls startServer, which binds a free port
 * and writes its base URL to the shunkapos.baseUrl system property. The request is then made, and
 * await pumps the main looper until a callback fills one slot of the shared result array. The
 * @After method then shuts the server down.
 */
package com.example.shunkapos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Slot 0 takes the success payload, or a marker string if delivery was off the main thread.
     * Slot 1 takes the failure. JUnit creates a new instance for each test, so both slots start
     * null.
     */
    private final Object[] result = new Object[2];
    private HttpServer server;

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }

    /** /getIsCan echoes the form with 200, every other path answers 500. */
    private void startServer() throws Exception {
        // Port 0 lets the OS pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Drains the whole request body byte by byte until end of stream, so it can be echoed
            // back.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            // Only a POST to /getIsCan counts as ok. The echoed body lets a test see exactly how
            // the form was encoded.
            boolean ok = ex.getRequestURI().getPath().equals("/getIsCan") && ex.getRequestMethod().equals("POST");
            byte[] out = ok ? body.toByteArray() : "boom".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ok ? 200 : 500, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // Built after start() so getPort() returns the port actually bound.
        System.setProperty("shunkapos.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private ResponseCallback callback() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Storing a marker instead of the payload makes the later assertEquals fail
                // whenever the callback ran on a worker thread.
                result[0] = Looper.myLooper() == Looper.getMainLooper() ? responseObj : "off main thread";
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                result[1] = failuer;
            }
        };
    }

    private void await() throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, about 5 seconds, and stops as soon as either slot
        // is set.
        for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            // Runs everything posted to the main looper so far, which is where the callback is
            // expected to arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void okAnswerReachesOnSuccessOnMainThread() throws Exception {
        startServer();
        RequestParams params = new RequestParams();
        params.put("merchId", "7");
        params.put("empty", null);
        HttpRequest.getIsCan(params, "", callback());
        await();
        // The key put with a null value is absent from the echoed form, so the body is only
        // merchId=7.
        assertEquals("merchId=7", result[0]);
    }

    @Test
    public void serverErrorReachesOnFailureWithItsCode() throws Exception {
        startServer();
        // This call does not hit /getIsCan, so the handler answers 500 with "boom".
        HttpRequest.getCashierList(new RequestParams(), callback());
        await();
        assertTrue(result[1] instanceof OkHttpException);
        // The failure carries the HTTP status code, here 500.
        assertEquals(500, ((OkHttpException) result[1]).getEcode());
    }
}
