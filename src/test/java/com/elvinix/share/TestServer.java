package com.elvinix.share;

import android.os.Looper;

import com.elvinix.share.network.NetworkApi;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.ShareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server replacement for tests: started once on a free loopback port, with the app's
 * addresses pointed at it before NetworkApi is first used.
 */
public final class TestServer {

    private static ShareServer server;

    public static synchronized ShareServer get() {
        if (server == null) {
            server = ShareServer.start(0);
            System.setProperty("share.baseUrl", server.baseUrl());
            System.setProperty("share.appUrl", server.appUrl());
            if (!NetworkApi.Endpoints.baseUrl.equals(server.baseUrl())) {
                throw new IllegalStateException("NetworkApi was used before the test server started");
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for 10 s of real time at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The body at the url: a GET, or a form POST when form is not null. */
    public static String fetch(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
