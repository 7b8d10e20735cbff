package com.example.shunkapos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the stub server in-process on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("shunkapos.baseUrl", server.url());
    }

    @After
    public void stopServer() {
        awaitAnswers();
        server.stop();
        System.clearProperty("shunkapos.baseUrl");
    }

    /** Idles the main looper until the condition holds (the answer has arrived and been shown). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until every request the app has sent is answered and its answer shown. */
    protected void awaitAnswers() {
        OkHttpClient http;
        try {
            Field client = HttpRequest.class.getDeclaredField("client");
            client.setAccessible(true);
            http = (OkHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        await(() -> http.dispatcher().runningCallsCount() == 0);
    }
}
