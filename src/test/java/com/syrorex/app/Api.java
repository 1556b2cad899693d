package com.syrorex.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/**
 * The API stand-in for the tests: one server for the whole run (Robolectric keeps one loaded
 * Constants), on a copy of the data file that each test starts from afresh.
 */
final class Api {

    private static final Path ORIGINAL = Paths.get("stubs/api/shop-data.txt");
    private static final ByteArrayOutputStream texts = new ByteArrayOutputStream();
    private static ShopApiServer server;
    private static Path data;
    private static int port;

    static void start() throws Exception {
        if (server == null) {
            data = Files.createTempFile("shop-data", ".txt");
            serve(0);
            port = new URL(server.url()).getPort();
            System.setProperty("api.url", server.url());
        }
        Files.copy(ORIGINAL, data, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void serve(int port) throws Exception {
        server = new ShopApiServer(port, data, new PrintStream(texts, true, "UTF-8"));
        server.start();
    }

    /** The code in the last text message the stand-in sent. */
    static String lastCode() {
        String sent = new String(texts.toByteArray(), StandardCharsets.UTF_8).trim();
        return sent.substring(sent.length() - 6);
    }

    static void edit(String from, String to) throws Exception {
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    interface Body {
        void run() throws Exception;
    }

    /** Runs the body while nothing answers on the stand-in's port. */
    static void offline(Body body) throws Exception {
        server.stop();
        try {
            body.run();
        } finally {
            serve(port);
        }
    }

    /** Logs in over HTTP as the login screen does and stores the token where the app keeps it. */
    static String login() throws Exception {
        String phone = "13912345678";
        request("/sms/verifyCode/" + phone, null, null);
        String answer = request("/user/login", "phone=" + phone + "&verifyCode=" + lastCode(), null);
        String token = new org.json.JSONObject(answer).getJSONObject("data").getString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("ytt", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        return token;
    }

    static String request(String path, String form, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "{\"token\":\"" + token + "\"}");
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Lets the main looper run (and its clock move) until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
