package com.webapp.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendServer;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.MainActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user does: from its launcher activity, against the backend stand-in on the
 * port that home_url names. Each test gets a fresh stand-in with its own copies of the data files,
 * so none may be listening there already.
 */
public abstract class JobTestBase {
    protected Application app;
    protected BackendServer backend;
    protected Path dataDir;
    /** The controller of the activity that follow() started last. */
    protected ActivityController<? extends Activity> followed;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dataDir = Files.createTempDirectory("backend");
        Path stubs = Paths.get("stubs", "backend");
        Files.copy(stubs.resolve("accounts.csv"), dataDir.resolve("accounts.csv"));
        Files.copy(stubs.resolve("version.json"), dataDir.resolve("version.json"));
        backend = startStandIn();
    }

    /** Starts a stand-in on home_url's port over this test's data directory. */
    protected BackendServer startStandIn() throws Exception {
        int port = new URL(app.getString(R.string.home_url)).getPort();
        return new BackendServer(port, dataDir.resolve("accounts.csv"), dataDir.resolve("version.json"),
                dataDir);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the activity that the launcher intent of the app's package resolves to. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity has started another of the given class, and starts that one. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " started",
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        followed = controller;
        return controller.get();
    }

    /** Logs in on the stand-in, keeps the session as the app does, and opens the main screen. */
    protected MainActivity openMainAs(String username, String password) throws Exception {
        String cookie = loginCookie(username, password);
        JSONObject me = new JSONObject(read(open("GET", "/api/me", cookie)));
        SessionManager.getInstance(app).saveSession(cookie, username, me.getString("full_name"),
                me.getString("role"));
        return follow(launch(), MainActivity.class);
    }

    /** Stores a record through the stand-in's API as the admin and returns its id. */
    protected int createRecord(String location, String problem, String severity, String deadline,
                               String status) throws Exception {
        HttpURLConnection conn = open("POST", "/api/ledger", loginCookie("admin", "admin123"));
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().put("date", "2026-01-01").put("location", location)
                    .put("problem", problem).put("severity", severity).put("deadline", deadline)
                    .put("status", status).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(conn)).getInt("id");
    }

    /** The stand-in's current answer to a GET, as the admin. */
    protected String fetch(String path) throws Exception {
        return read(open("GET", path, loginCookie("admin", "admin123")));
    }

    /** Logs in on the stand-in and returns its session cookie as name=value. */
    private String loginCookie(String username, String password) throws Exception {
        HttpURLConnection conn = open("POST", "/login", null);
        conn.getOutputStream().write(("username=" + username + "&password=" + password).getBytes());
        assertEquals(200, conn.getResponseCode());
        return conn.getHeaderField("Set-Cookie").split(";")[0];
    }

    private HttpURLConnection open(String method, String path, String cookie) throws Exception {
        HttpURLConnection conn =
                (HttpURLConnection) new URL(app.getString(R.string.home_url) + path).openConnection();
        conn.setRequestMethod(method);
        if (cookie != null) conn.setRequestProperty("Cookie", cookie);
        conn.setDoOutput(method.equals("POST"));
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** How many requests the stand-in has served that start so ("METHOD path?query"). */
    protected long sent(String start) {
        return backend.requests.stream().filter(r -> r.startsWith(start)).count();
    }

    /** Pulls the layout down far enough to start a refresh, which calls its refresh listener. */
    protected static void swipe(Activity activity, int swipeRefreshId) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(swipeRefreshId)))
                .onRefresh();
    }

    /** Runs the main looper, where the app's callbacks land, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight finish and their callbacks run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    /** Whether a TextView showing exactly this text is among the views under root. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The chip with this label in the chip group. */
    protected static Chip chip(Activity activity, int groupId, String label) {
        ChipGroup group = activity.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            if (chip.getText().toString().equals(label)) return chip;
        }
        throw new AssertionError("no chip " + label);
    }

    protected static TextView text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
