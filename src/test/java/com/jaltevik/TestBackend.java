package com.jaltevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once per test JVM on a free port and points the app at it, signs a
 * seeded account in the way a sign-in leaves the session, and runs the main looper until an
 * answer has arrived.
 */
public class TestBackend {

    public static void start() throws IOException {
        if (System.getProperty("backend.url") != null) return;
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BackendServer.start(port, "stubs/backend/seed.properties");
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
    }

    public static void signIn(String userId, String token, String deviceId, String userCode) {
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("user_type", "Retailer").putString("token", token)
                .putString("device_id", deviceId).putString("user_code", userCode).commit();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
