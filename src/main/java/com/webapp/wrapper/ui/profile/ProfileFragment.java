/*
 * Shows the signed-in user's name, username and role, and offers a password change, an update
 * check and logout. onCreateView takes the ApiClient and SessionManager from the hosting
 * MainActivity and fills the header from the session. It then wires the three menu rows to a
 * password dialog, to AppUpdater and to a logout confirmation. The two fields are assigned only
 * when the host is a MainActivity. The click handlers read them later, so they depend on
 * onCreateView having run first.
 */
package com.webapp.wrapper.ui.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.webapp.wrapper.AppUpdater;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.MainActivity;
import com.webapp.wrapper.ui.login.LoginActivity;

import org.json.JSONObject;

/**
 * 我的页面 - 显示用户信息、修改密码、退出登录
 */
public class ProfileFragment extends Fragment {

    /**
     * Taken from the host activity rather than built here; only the change-password request uses
     * it.
     */
    private ApiClient apiClient;
    /**
     * Taken from the host activity; it supplies the header text and the admin flag, and its
     * logout() runs when the user confirms logging out.
     */
    private SessionManager sessionManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // 获取数据
        if (getActivity() instanceof MainActivity) {
            apiClient = ((MainActivity) getActivity()).getApiClient();
            sessionManager = ((MainActivity) getActivity()).getSessionManager();
        }

        // 绑定视图
        TextView tvFullName = view.findViewById(R.id.tvFullName);
        TextView tvUsername = view.findViewById(R.id.tvUsername);
        TextView tvRole = view.findViewById(R.id.tvRole);
        LinearLayout layoutAdmin = view.findViewById(R.id.layoutAdmin);
        TextView tvVersion = view.findViewById(R.id.tvVersion);

        // 设置用户信息
        tvFullName.setText(sessionManager.getFullName());
        // The username is shown with an "@" prefix, so a username of "admin" appears as "@admin".
        tvUsername.setText("@" + sessionManager.getUsername());

        // 角色显示
        if (sessionManager.isAdmin()) {
            // Admins see the extra admin section; for everyone else it is GONE, so it takes no
            // space in the layout.
            tvRole.setText(R.string.role_admin);
            layoutAdmin.setVisibility(View.VISIBLE);
        } else {
            tvRole.setText(R.string.role_user);
            layoutAdmin.setVisibility(View.GONE);
        }

        // 版本号
        try {
            // Reads the version name of the installed package; if the lookup throws, the catch
            // shows a fixed fallback label instead.
            String version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            tvVersion.setText("示例应用 v" + version);
        } catch (Exception e) {
            tvVersion.setText("示例应用 v0.1.0");
        }

        // 修改密码
        view.findViewById(R.id.menuChangePassword).setOnClickListener(v -> showChangePasswordDialog());

        // 检查更新
        view.findViewById(R.id.menuCheckUpdate).setOnClickListener(v -> {
            // Passes the fragment's current context to AppUpdater, which performs the manual
            // check.
            AppUpdater.manualCheckUpdate(getContext());
        });

        // 退出登录
        view.findViewById(R.id.menuLogout).setOnClickListener(v -> confirmLogout());

        return view;
    }

    /**
     * 修改密码对话框
     */
    private void showChangePasswordDialog() {
        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        TextInputEditText etOldPwd = dialogView.findViewById(R.id.etOldPassword);
        TextInputEditText etNewPwd = dialogView.findViewById(R.id.etNewPassword);
        TextInputEditText etConfirmPwd = dialogView.findViewById(R.id.etConfirmPassword);

        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.profile_change_password)
                .setView(dialogView)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // getText() may return null, so each field falls back to "". The old password
                    // is not checked locally and is left for the server to judge.
                    String oldPwd = etOldPwd.getText() != null ? etOldPwd.getText().toString() : "";
                    String newPwd = etNewPwd.getText() != null ? etNewPwd.getText().toString() : "";
                    String confirmPwd = etConfirmPwd.getText() != null ? etConfirmPwd.getText().toString() : "";

                    // Length is checked before the match, so a 5-character new password is
                    // rejected as too short even when the confirmation matches. The button has
                    // already dismissed the dialog, so the user must reopen it to retry.
                    if (newPwd.length() < 6) {
                        Toast.makeText(getContext(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!newPwd.equals(confirmPwd)) {
                        Toast.makeText(getContext(), R.string.password_mismatch, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 调用API修改密码
                    try {
                        // JSONObject.put declares JSONException, which is why building the body
                        // sits inside the try.
                        JSONObject body = new JSONObject();
                        body.put("old_password", oldPwd);
                        body.put("new_password", newPwd);
                        // The answer may come after the user has left this page, when getContext()
                        // is null, so it is shown through the application.
                        Context appContext = requireContext().getApplicationContext();

                        apiClient.post("/api/change-password", body, new ApiClient.Callback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                // Uses the application context captured above, so the toast can
                                // still show after the fragment is detached.
                                Toast.makeText(appContext, R.string.password_changed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String error) {
                                // Shows the error text exactly as ApiClient passes it.
                                Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        // Catches anything thrown in this block before or while the request is
                        // handed off, such as a JSONException from put.
                        Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 确认退出登录
     */
    private void confirmLogout() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.confirm)
                .setMessage(R.string.confirm_logout)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The session's logout() runs before the login screen is started.
                    sessionManager.logout();
                    // 跳转登录页
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                    // task, including MainActivity, so Back from the login screen cannot return
                    // here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
