/*
 * Signs the user in with a username and password form, or skips the form when a stored session
 * still works. onCreate installs crash handling, and if SessionManager reports a login,
 * checkSession sends the stored cookies to /api/me. A manual login posts the form to /login, then
 * fetchUserInfo reads /api/me to get username, full name and role, saves them with the client's
 * cookies, and opens MainActivity. goToMain is the only way to the main screen. The button is
 * disabled while a login is in flight and restored on every failure path.
 */
package com.webapp.wrapper.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.webapp.wrapper.AppUpdater;
import com.webapp.wrapper.CrashHandler;
import com.webapp.wrapper.CrashReporter;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private TextInputLayout tilUsername, tilPassword;
    private TextInputEditText etUsername, etPassword;
    private MaterialButton btnLogin;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CrashHandler.init(this);  // 初始化 Crash 捕获
        CrashReporter.uploadPendingLogs(this);  // 上传未发送的 crash 日志
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tilUsername = findViewById(R.id.tilUsername);
        tilPassword = findViewById(R.id.tilPassword);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        progressBar = findViewById(R.id.progressBar);

        sessionManager = SessionManager.getInstance(this);
        // This client's base URL comes from the home_url string resource.
        apiClient = new ApiClient(getString(R.string.home_url), this);

        // If already logged in, skip login
        if (sessionManager.isLoggedIn()) {
            // The form stays set up and usable during this check; a failed check leaves the user
            // on it with no message.
            checkSession();
        }

        btnLogin.setOnClickListener(v -> doLogin());

        // 显示版本号
        TextView tvVersion = findViewById(R.id.tvVersion);
        try {
            // Shows the installed versionName with a "v" prefix; the fixed text is used only if
            // the lookup throws.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("v" + version);
        } catch (Exception e) {
            tvVersion.setText("v0.1.0");
        }

        // Check for updates
        AppUpdater.checkUpdate(this, new AppUpdater.UpdateCallback() {
            @Override
            public void onUpdateAvailable(String versionName, String description) {
            }

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onDownloading() {
            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void checkSession() {
        // The stored cookies go into the client before /api/me, so that request carries the saved
        // session.
        apiClient.setCookies(sessionManager.getCookies());
        apiClient.get("/api/me", null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject user = new JSONObject(result);
                    // Only a "username" key counts as a live session; other JSON, a parse failure
                    // or onError all leave the user on the form.
                    if (user.has("username")) {
                        goToMain();
                    }
                } catch (Exception e) {
                    // Stay on login
                }
            }

            @Override
            public void onError(String error) {
                // Stay on login
            }
        });
    }

    private void doLogin() {
        String username = etUsername.getText() != null ? etUsername.getText().toString().trim() : "";
        // The password is sent as typed: spaces around it belong to it.
        String password = etPassword.getText() != null ? etPassword.getText().toString() : "";

        // Old errors are cleared first. The username is checked before the password, so at most
        // one field error shows at a time.
        tilUsername.setError(null);
        tilPassword.setError(null);

        if (TextUtils.isEmpty(username)) {
            tilUsername.setError("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            tilPassword.setError("请输入密码");
            return;
        }

        // Prevents a second submission; every failure path re-enables it, while success leaves it
        // off because the activity finishes.
        btnLogin.setEnabled(false);
        btnLogin.setText(R.string.login_loading);
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> fields = new HashMap<>();
        fields.put("username", username);
        fields.put("password", password);

        // The response body is ignored; fetchUserInfo is what confirms the login and loads the
        // user.
        apiClient.postForm("/login", fields, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Login succeeded, get user info
                fetchUserInfo();
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    btnLogin.setEnabled(true);
                    btnLogin.setText(R.string.btn_login);
                    progressBar.setVisibility(View.GONE);
                    // 针对 HTTP 401 给出友好提示
                    if (error.contains("401") || error.contains("密码") || error.contains("用户")) {
                        tilPassword.setError(getString(R.string.login_error));
                    } else if (error.contains("HTTP")) {
                        Snackbar.make(btnLogin, R.string.login_error, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(btnLogin, R.string.login_network_error, Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * getString throws when "username" is absent, so that case and malformed JSON both take the
     * catch path and report a network error.
     */
    private void fetchUserInfo() {
        apiClient.get("/api/me", null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject user = new JSONObject(result);
                    // Stores the cookies the client holds after the login POST. As in checkSession,
                    // a response without "username" fails the login. A missing role defaults to
                    // "user".
                    sessionManager.saveSession(apiClient.getCookies(),
                            user.getString("username"),
                            user.optString("full_name", ""),
                            user.optString("role", "user"));
                    goToMain();
                } catch (Exception e) {
                    // Restores the button and hides the spinner so the user can retry.
                    runOnUiThread(() -> {
                        btnLogin.setEnabled(true);
                        btnLogin.setText(R.string.btn_login);
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(btnLogin, R.string.login_network_error, Snackbar.LENGTH_LONG).show();
                    });
                }
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    btnLogin.setEnabled(true);
                    btnLogin.setText(R.string.btn_login);
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(btnLogin, R.string.login_network_error, Snackbar.LENGTH_LONG).show();
                });
            }
        });
    }

    private void goToMain() {
        // The session check and a login may both succeed; the main screen opens once.
        if (isFinishing()) return;
        // finish removes the login screen, so pressing back from the main screen does not return
        // here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
