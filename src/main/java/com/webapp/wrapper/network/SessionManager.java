package com.webapp.wrapper.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session: the backend's cookies and who the user is. Kept in
 * SharedPreferences, so it survives a restart of the app.
 */
public class SessionManager {
    private static final String PREFS = "session";
    private static final String KEY_COOKIES = "cookies";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_ROLE = "role";

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The preferences hold all the state, so each caller gets a light view over the same values.
     */
    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public boolean isLoggedIn() {
        return !getCookies().isEmpty();
    }

    public String getCookies() {
        return prefs.getString(KEY_COOKIES, "");
    }

    public void saveSession(String cookies, String username, String fullName, String role) {
        prefs.edit()
                .putString(KEY_COOKIES, cookies)
                .putString(KEY_USERNAME, username)
                .putString(KEY_FULL_NAME, fullName)
                .putString(KEY_ROLE, role)
                .apply();
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, "");
    }

    public String getFullName() {
        return prefs.getString(KEY_FULL_NAME, "");
    }

    public boolean isAdmin() {
        return "admin".equals(prefs.getString(KEY_ROLE, ""));
    }

    public void logout() {
        prefs.edit().clear().apply();
    }
}
