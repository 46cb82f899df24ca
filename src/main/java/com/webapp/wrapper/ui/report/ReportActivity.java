/*
 * Lets the user report a new hazard record or edit an existing one, sending the form as JSON to
 * the ledger API. onCreate builds its own ApiClient from the home_url string and the session's
 * cookies, binds the form and builds the location and severity chips. It then branches on the
 * edit_hazard_id extra. A positive id loads that record and later submits a PUT, while zero
 * pre-fills the deadline and later submits a POST. The chip handlers and the loader both write
 * selectedLocation and selectedSeverity, and submit() reads them, so the last write wins. The
 * submit button is disabled while a request is pending and re-enabled only on failure, because
 * success finishes the activity.
 */
package com.webapp.wrapper.ui.report;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.util.DateUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 隐患上报页面 - 快速上报隐患，支持编辑已有隐患
 */
public class ReportActivity extends AppCompatActivity {

    /**
     * Built in onCreate for this activity alone, not taken from MainActivity as the profile page
     * does.
     */
    private ApiClient apiClient;
    private SessionManager sessionManager;

    private ChipGroup chipGroupLocation;
    private ChipGroup chipGroupSeverity;
    private TextInputEditText etDetailedLocation;
    private TextInputEditText etProblem;
    private TextInputEditText etResponsible;
    private TextInputEditText etDeadline;
    private TextInputEditText etNotes;
    private MaterialButton btnSubmit;

    /**
     * setupChips overwrites this with the first location, so it is never empty on a new report.
     * Edit mode replaces it with the stored value, which may be "" if the record has none.
     */
    private String selectedLocation = "";
    /**
     * Must match the chip that setupChips checks by default. Unlike the location, setupChips does
     * not assign it, so the two defaults have to be kept in step by hand.
     */
    private String selectedSeverity = "一般";
    /**
     * 0, the default when the extra is absent, means a new report. A positive value is the id of
     * the record being edited and selects the PUT path in submit().
     */
    private int editHazardId = 0;

    /**
     * These labels are also the exact values sent as location, and the first entry is preselected.
     * refreshChipSelection matches stored values against them by exact text.
     */
    private final String[] locations = {"南病房楼", "北病房楼", "门诊", "办公楼", "医美/室外/其他"};
    /**
     * Sent verbatim as severity, in the same way as the location labels.
     */
    private final String[] severities = {"急需整改", "一般", "普通"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        sessionManager = SessionManager.getInstance(this);
        String homeUrl = getString(R.string.home_url);
        apiClient = new ApiClient(homeUrl, this);
        // The session's cookies are handed to the new client before any request is made.
        apiClient.setCookies(sessionManager.getCookies());

        // 绑定视图
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        chipGroupLocation = findViewById(R.id.chipGroupLocation);
        chipGroupSeverity = findViewById(R.id.chipGroupSeverity);
        etDetailedLocation = findViewById(R.id.etDetailedLocation);
        etProblem = findViewById(R.id.etProblem);
        etResponsible = findViewById(R.id.etResponsible);
        etDeadline = findViewById(R.id.etDeadline);
        etNotes = findViewById(R.id.etNotes);
        btnSubmit = findViewById(R.id.btnSubmit);

        // 设置Chip选择器
        setupChips();

        // 检查是否编辑模式
        editHazardId = getIntent().getIntExtra("edit_hazard_id", 0);
        if (editHazardId > 0) {
            toolbar.setTitle("编辑隐患");
            btnSubmit.setText("保存修改");
            // Loading is asynchronous; until it returns, the chips show their defaults and the
            // deadline stays empty.
            loadHazardData();
        } else {
            // New reports default the deadline to one month ahead.
            etDeadline.setText(DateUtils.addMonths(1));
        }

        // 日期选择
        etDeadline.setOnClickListener(v -> showDatePicker());

        // 提交按钮
        btnSubmit.setOnClickListener(v -> submit());
    }

    /**
     * 加载已有隐患数据（编辑模式）
     */
    private void loadHazardData() {
        // Expects a JSON object with a "record" member. Missing text fields default to "" and
        // severity to "一般" through optString.
        apiClient.get("/api/ledger/" + editHazardId, null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    JSONObject record = data.getJSONObject("record");
                    selectedLocation = record.optString("location", "");
                    selectedSeverity = record.optString("severity", "一般");
                    if (etDetailedLocation != null)
                        etDetailedLocation.setText(record.optString("detailed_location", ""));
                    if (etProblem != null)
                        etProblem.setText(record.optString("problem", ""));
                    if (etResponsible != null)
                        etResponsible.setText(record.optString("responsible_person", ""));
                    if (etDeadline != null)
                        etDeadline.setText(record.optString("deadline", ""));
                    if (etNotes != null)
                        etNotes.setText(record.optString("notes", ""));

                    // 刷新Chip选中状态
                    refreshChipSelection();
                } catch (Exception e) {
                    // Reached when the body is not JSON or has no "record". Any fields filled
                    // before the failure stay filled.
                    Toast.makeText(ReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(ReportActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新Chip选中状态（编辑模式回填后）
     */
    private void refreshChipSelection() {
        // A chip is checked only if its text equals the stored value exactly. For example, a
        // stored "门诊" checks the third location chip and clears the others. A value outside the
        // fixed list leaves every chip unchecked, while the selected field still holds it and is
        // sent again on submit.
        for (int i = 0; i < chipGroupLocation.getChildCount(); i++) {
            View child = chipGroupLocation.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                chip.setChecked(chip.getText().toString().equals(selectedLocation));
            }
        }
        for (int i = 0; i < chipGroupSeverity.getChildCount(); i++) {
            View child = chipGroupSeverity.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;
                chip.setChecked(chip.getText().toString().equals(selectedSeverity));
            }
        }
    }

    private void setupChips() {
        // 位置Chip
        for (String loc : locations) {
            // Each lambda captures its own loop label, so a click writes that chip's label into
            // selectedLocation.
            Chip chip = new Chip(this);
            chip.setText(loc);
            chip.setCheckable(true);
            if (loc.equals(locations[0])) {
                chip.setChecked(true);
                selectedLocation = loc;
            }
            // Records the label, then unchecks every sibling by hand so the group keeps a single
            // visible selection.
            chip.setOnClickListener(v -> {
                selectedLocation = loc;
                // 取消其他
                for (int i = 0; i < chipGroupLocation.getChildCount(); i++) {
                    View child = chipGroupLocation.getChildAt(i);
                    if (child instanceof Chip && child != chip) {
                        ((Chip) child).setChecked(false);
                    }
                }
            });
            chipGroupLocation.addView(chip);
        }

        // 等级Chip
        for (String sev : severities) {
            Chip chip = new Chip(this);
            chip.setText(sev);
            chip.setCheckable(true);
            // Preselects by literal text to match the default held in selectedSeverity.
            if (sev.equals("一般")) chip.setChecked(true);
            chip.setOnClickListener(v -> {
                selectedSeverity = sev;
                for (int i = 0; i < chipGroupSeverity.getChildCount(); i++) {
                    View child = chipGroupSeverity.getChildAt(i);
                    if (child instanceof Chip && child != chip) {
                        ((Chip) child).setChecked(false);
                    }
                }
            });
            chipGroupSeverity.addView(chip);
        }
    }

    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        // The picker opens on today's date, not on the date currently in the field.
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    // DatePicker months are zero-based, so month + 1 is used; month 2 and day 7
                    // become "03" and "07" in the zero-padded year-month-day string.
                    String date = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
                    etDeadline.setText(date);
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();
    }

    private void submit() {
        String detailedLoc = etDetailedLocation.getText() != null ?
                etDetailedLocation.getText().toString().trim() : "";
        String problem = etProblem.getText() != null ?
                etProblem.getText().toString().trim() : "";
        // The fallback applies only when getText() is null; an empty field is sent as "", not as
        // this default.
        String responsible = etResponsible.getText() != null ?
                etResponsible.getText().toString().trim() : "安全生产部";
        String deadline = etDeadline.getText() != null ?
                etDeadline.getText().toString().trim() : "";
        String notes = etNotes.getText() != null ?
                etNotes.getText().toString().trim() : "";

        // Only the problem text is required; if it is blank after trimming, submission stops
        // before the button is disabled.
        if (TextUtils.isEmpty(problem)) {
            Snackbar.make(btnSubmit, R.string.report_problem_required, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Disabled before sending so a second tap cannot submit again while the request is
        // pending.
        btnSubmit.setEnabled(false);
        btnSubmit.setText(R.string.report_submitting);

        try {
            JSONObject body = new JSONObject();
            // Only new reports get today's date; edits send no date field.
            if (editHazardId == 0) {
                body.put("date", DateUtils.today());
            }
            body.put("location", selectedLocation);
            body.put("detailed_location", detailedLoc);
            body.put("problem", problem);
            body.put("severity", selectedSeverity);
            body.put("responsible_person", responsible);
            body.put("deadline", deadline);
            body.put("notes", notes);

            if (editHazardId > 0) {
                // 编辑模式 — PUT
                apiClient.put("/api/ledger/" + editHazardId, body, new ApiClient.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Toast.makeText(ReportActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        // The button stays disabled because the screen closes.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        btnSubmit.setEnabled(true);
                        // Restores the edit-mode label set in onCreate.
                        btnSubmit.setText("保存修改");
                        Snackbar.make(btnSubmit, error, Snackbar.LENGTH_SHORT).show();
                    }
                });
            } else {
                // 新建模式 — POST（status默认未整改）
                body.put("status", "未整改");
                // New records are posted with status "未整改"; edit mode sends no status.
                apiClient.post("/api/ledger", body, new ApiClient.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Toast.makeText(ReportActivity.this, R.string.report_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        btnSubmit.setEnabled(true);
                        btnSubmit.setText(R.string.report_submit);
                        Snackbar.make(btnSubmit, error, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception e) {
            // A JSONException from put lands here. The button is restored with the label that
            // matches the current mode.
            btnSubmit.setEnabled(true);
            btnSubmit.setText(editHazardId > 0 ? "保存修改" : getString(R.string.report_submit));
            Snackbar.make(btnSubmit, R.string.report_error, Snackbar.LENGTH_SHORT).show();
        }
    }
}
