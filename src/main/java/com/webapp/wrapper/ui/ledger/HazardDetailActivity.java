/*
 * Shows one hazard ledger record fetched by id from /api/ledger/{id}, and lets the user edit it,
 * mark it rectified or, for admins, delete it. onCreate reads the id, builds an ApiClient with the
 * session's cookies, wires the views in initViews and then calls loadData. loadData's response
 * feeds renderRecord and renderAttachments, which fill the status banner, the info rows and the
 * attachment grid. The status button re-fetches the record before opening the rectify dialog;
 * confirmed values go out as a PUT through updateStatus, followed by another loadData. Delete is a
 * confirmed DELETE that closes the screen, and network errors are reported by toasts.
 */
package com.webapp.wrapper.ui.ledger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.report.ReportActivity;
import com.webapp.wrapper.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HazardDetailActivity extends AppCompatActivity {

    /**
     * Intent extra key for the record id; callers must supply a non-zero int, or the screen closes
     * at once.
     */
    public static final String EXTRA_HAZARD_ID = "hazard_id";

    /**
     * Set once in onCreate; every request path is built from it.
     */
    private int hazardId;
    private SessionManager sessionManager;
    private ApiClient apiClient;

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private LinearLayout layoutStatus;
    private ImageView imgStatus;
    private TextView tvStatusText;
    private View cardRectify;
    private View cardBasicInfo;
    private View cardProblem;
    private TextView tvProblem;
    private RecyclerView recyclerAttachments;
    private TextView tvNoAttachments;
    private TextView tvAttachmentCount;
    private MaterialButton btnEdit;
    private MaterialButton btnChangeStatus;
    private MaterialButton btnDelete;

    // 整改信息行
    private TextView rowRectifyDateLabel;
    private TextView rowRectifyDateValue;
    private TextView rowRectifyMethodLabel;
    private TextView rowRectifyMethodValue;

    // 基本信息行
    private TextView rowDateLabel;
    private TextView rowDateValue;
    private TextView rowLocationLabel;
    private TextView rowLocationValue;
    private TextView rowDetailedLocationLabel;
    private TextView rowDetailedLocationValue;
    private TextView rowSeverityLabel;
    private TextView rowSeverityValue;
    private TextView rowResponsibleLabel;
    private TextView rowResponsibleValue;
    private TextView rowDeadlineLabel;
    private TextView rowDeadlineValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hazard_detail);

        // 0 also means "extra missing", so a record with id 0 can't be opened here. Returning
        // right after finish keeps initViews and loadData from running.
        hazardId = getIntent().getIntExtra(EXTRA_HAZARD_ID, 0);
        if (hazardId == 0) {
            finish();
            return;
        }

        sessionManager = SessionManager.getInstance(this);
        // Cookies are handed to the client before loadData issues its first request.
        apiClient = new ApiClient(getString(R.string.home_url), this);
        apiClient.setCookies(sessionManager.getCookies());

        initViews();
        loadData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the edit screen (or any screen over this one): show what the server now holds.
        loadData();
    }

    private void initViews() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        swipeRefresh = findViewById(R.id.swipeRefresh);
        progressBar = findViewById(R.id.progressBar);
        layoutStatus = findViewById(R.id.layoutStatus);
        imgStatus = findViewById(R.id.imgStatus);
        tvStatusText = findViewById(R.id.tvStatusText);
        cardRectify = findViewById(R.id.cardRectify);
        cardBasicInfo = findViewById(R.id.cardBasicInfo);
        cardProblem = findViewById(R.id.cardProblem);
        tvProblem = findViewById(R.id.tvProblem);
        recyclerAttachments = findViewById(R.id.recyclerAttachments);
        tvNoAttachments = findViewById(R.id.tvNoAttachments);
        tvAttachmentCount = findViewById(R.id.tvAttachmentCount);
        btnEdit = findViewById(R.id.btnEdit);
        btnChangeStatus = findViewById(R.id.btnChangeStatus);
        btnDelete = findViewById(R.id.btnDelete);

        // basicInfo 行引用
        View rDate = cardBasicInfo.findViewById(R.id.rowDate);
        rowDateLabel = rDate.findViewById(R.id.tvLabel);
        rowDateValue = rDate.findViewById(R.id.tvValue);
        View rLoc = cardBasicInfo.findViewById(R.id.rowLocation);
        rowLocationLabel = rLoc.findViewById(R.id.tvLabel);
        rowLocationValue = rLoc.findViewById(R.id.tvValue);
        View rDetail = cardBasicInfo.findViewById(R.id.rowDetailedLocation);
        rowDetailedLocationLabel = rDetail.findViewById(R.id.tvLabel);
        rowDetailedLocationValue = rDetail.findViewById(R.id.tvValue);
        View rSev = cardBasicInfo.findViewById(R.id.rowSeverity);
        rowSeverityLabel = rSev.findViewById(R.id.tvLabel);
        rowSeverityValue = rSev.findViewById(R.id.tvValue);
        View rResp = cardBasicInfo.findViewById(R.id.rowResponsible);
        rowResponsibleLabel = rResp.findViewById(R.id.tvLabel);
        rowResponsibleValue = rResp.findViewById(R.id.tvValue);
        View rDeadline = cardBasicInfo.findViewById(R.id.rowDeadline);
        rowDeadlineLabel = rDeadline.findViewById(R.id.tvLabel);
        rowDeadlineValue = rDeadline.findViewById(R.id.tvValue);

        // rectify 行引用
        View rRectifyDate = cardRectify.findViewById(R.id.rowRectifyDate);
        rowRectifyDateLabel = rRectifyDate.findViewById(R.id.tvLabel);
        rowRectifyDateValue = rRectifyDate.findViewById(R.id.tvValue);
        View rRectifyMethod = cardRectify.findViewById(R.id.rowRectifyMethod);
        rowRectifyMethodLabel = rRectifyMethod.findViewById(R.id.tvLabel);
        rowRectifyMethodValue = rRectifyMethod.findViewById(R.id.tvValue);

        // 设置标签
        rowDateLabel.setText(R.string.field_date);
        rowLocationLabel.setText(R.string.field_location);
        rowDetailedLocationLabel.setText(R.string.field_detailed_location);
        rowSeverityLabel.setText(R.string.field_severity);
        rowResponsibleLabel.setText(R.string.field_responsible);
        rowDeadlineLabel.setText(R.string.field_deadline);
        rowRectifyDateLabel.setText(R.string.field_rectify_date);
        rowRectifyMethodLabel.setText(R.string.field_rectify_method);

        // Pull-to-refresh reuses loadData, which stops the spinner on success, on a parse failure
        // and on an error alike.
        swipeRefresh.setOnRefreshListener(this::loadData);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.brand_red));

        // admin 显示删除按钮
        if (sessionManager.isAdmin()) {
            btnDelete.setVisibility(View.VISIBLE);
        }

        // 编辑按钮
        btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("edit_hazard_id", hazardId);
            startActivity(intent);
        });

        // 改变状态按钮
        btnChangeStatus.setOnClickListener(v -> showStatusDialog());

        // 删除按钮
        btnDelete.setOnClickListener(v -> confirmDelete());

        // Attachments are laid out three per row.
        recyclerAttachments.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void loadData() {
        // Every callback path below hides this bar and stops the swipe spinner, so neither stays
        // on after a failed load.
        progressBar.setVisibility(View.VISIBLE);

        apiClient.get("/api/ledger/" + hazardId, null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws when "record" is missing, which lands in the catch and
                    // shows 加载失败. Attachments are optional and may come back null.
                    JSONObject record = json.getJSONObject("record");
                    JSONArray attachments = json.optJSONArray("attachments");

                    // The record is rendered first, then the attachments; if renderRecord throws,
                    // the attachment update is skipped and the old grid stays.
                    renderRecord(record);
                    renderAttachments(attachments);

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(HazardDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(HazardDetailActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void renderRecord(JSONObject record) {
        // A missing status is treated as 未整改, so only an explicit 已整改 counts as done, and only
        // done records show the rectify card.
        String status = record.optString("status", "未整改");

        // 状态区域
        if ("已整改".equals(status)) {
            layoutStatus.setBackgroundResource(R.drawable.bg_stat_done);
            imgStatus.setImageResource(R.drawable.ic_check_circle);
            imgStatus.setColorFilter(getResources().getColor(R.color.white));
            tvStatusText.setText("已整改");
            btnChangeStatus.setText("标记为未整改");
            cardRectify.setVisibility(View.VISIBLE);
        } else {
            layoutStatus.setBackgroundResource(R.drawable.bg_stat_pending);
            imgStatus.setImageResource(R.drawable.ic_warning);
            imgStatus.setColorFilter(getResources().getColor(R.color.white));
            tvStatusText.setText("待整改");
            btnChangeStatus.setText("标记为已整改");
            cardRectify.setVisibility(View.GONE);
        }

        // 基本信息
        rowDateValue.setText(record.optString("date", ""));
        rowLocationValue.setText(record.optString("location", ""));
        // 无 appears here only when the key is absent; the deadline below instead turns an empty
        // value into 无 explicitly.
        rowDetailedLocationValue.setText(record.optString("detailed_location", "无"));
        rowSeverityValue.setText(record.optString("severity", ""));
        rowResponsibleValue.setText(record.optString("responsible_person", ""));
        String deadline = record.optString("deadline", "");
        rowDeadlineValue.setText(deadline.isEmpty() ? "无" : deadline);

        // 如果已超期，标红
        if (!deadline.isEmpty() && !"已整改".equals(status) && DateUtils.isOverdue(deadline)) {
            rowDeadlineValue.setTextColor(getResources().getColor(R.color.overdue_color));
            rowDeadlineValue.setText(deadline + " (已超期)");
        }

        // 问题描述
        tvProblem.setText(record.optString("problem", ""));

        // 整改信息
        rowRectifyDateValue.setText(record.optString("rectify_date", ""));
        rowRectifyMethodValue.setText(record.optString("rectify_method", ""));
    }

    private void renderAttachments(JSONArray attachments) {
        // Rebuilt from scratch on every load; a null array counts as zero attachments.
        List<JSONObject> list = new ArrayList<>();
        if (attachments != null) {
            for (int i = 0; i < attachments.length(); i++) {
                // optJSONObject yields null for entries that are not objects, and those entries
                // still count toward the total shown.
                list.add(attachments.optJSONObject(i));
            }
        }

        // Count label; for example, two attachments give "(2)".
        tvAttachmentCount.setText("(" + list.size() + ")");

        // With no attachments the grid is hidden, but any earlier adapter stays attached to it,
        // unseen.
        if (list.isEmpty()) {
            tvNoAttachments.setVisibility(View.VISIBLE);
            recyclerAttachments.setVisibility(View.GONE);
        } else {
            tvNoAttachments.setVisibility(View.GONE);
            recyclerAttachments.setVisibility(View.VISIBLE);
            // A new adapter is built on each load, and the delete controls in its cells follow the
            // same admin flag as the screen's delete button.
            AttachmentAdapter adapter = new AttachmentAdapter(list, apiClient, sessionManager.isAdmin());
            recyclerAttachments.setAdapter(adapter);
        }
    }

    /**
     * Status is re-read from the server rather than taken from the rendered banner, so a change
     * made since the last load is respected. Only the pending-to-done direction is allowed; a done
     * record gets a toast and no dialog.
     */
    private void showStatusDialog() {
        // 获取当前状态
        apiClient.get("/api/ledger/" + hazardId, null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject record = json.getJSONObject("record");
                    // A missing status counts as pending, as in renderRecord.
                    String currentStatus = record.optString("status", "未整改");

                    // 已整改 -> 未整改：不允许修改
                    if ("已整改".equals(currentStatus)) {
                        Toast.makeText(HazardDetailActivity.this,
                                "已整改记录不可修改状态", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 未整改 -> 已整改：弹出整改信息对话框
                    showRectifyDialog();
                } catch (Exception e) {
                    // A parse failure or a missing record shows 操作失败 and opens nothing.
                    Toast.makeText(HazardDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(HazardDetailActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Collects the rectify method and date, then passes them to updateStatus with status 已整改;
     * nothing is sent unless both are non-empty.
     */
    private void showRectifyDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rectify, null);
        TextInputEditText etRectifyMethod = dialogView.findViewById(R.id.etRectifyMethod);
        TextInputEditText etRectifyDate = dialogView.findViewById(R.id.etRectifyDate);

        // 设置默认日期为今天
        etRectifyDate.setText(DateUtils.today());

        // 日期选择
        etRectifyDate.setOnClickListener(v -> {
            // The picker always opens on today's date, not on the date currently in the field.
            Calendar cal = Calendar.getInstance();
            new DatePickerDialog(this, (view, year, month, day) -> {
                // DatePicker months are zero-based, hence month + 1; month index 2 and day 5
                // become "-03-05" after the year.
                etRectifyDate.setText(String.format("%d-%02d-%02d", year, month + 1, day));
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show();
        });

        new AlertDialog.Builder(this)
                .setTitle("整改信息")
                .setView(dialogView)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // getText can return null, so each field is guarded and trimmed, and a field
                    // of only spaces counts as empty.
                    String method = etRectifyMethod.getText() != null
                            ? etRectifyMethod.getText().toString().trim() : "";
                    String date = etRectifyDate.getText() != null
                            ? etRectifyDate.getText().toString().trim() : "";

                    // Returning here only skips the update; the builder's positive button closes
                    // the dialog either way, so the user must reopen it to try again.
                    if (method.isEmpty()) {
                        Toast.makeText(this, "请输入整改方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (date.isEmpty()) {
                        Toast.makeText(this, "请选择整改日期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateStatus("已整改", method, date);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Builds the PUT body from the status plus only the non-null rectify fields; the one caller
     * here passes 已整改 and two non-empty strings. On success it reloads the record, so the banner
     * and rectify card show the new state.
     */
    private void updateStatus(String status, String rectifyMethod, String rectifyDate) {
        try {
            JSONObject data = new JSONObject();
            data.put("status", status);
            if (rectifyMethod != null) data.put("rectify_method", rectifyMethod);
            if (rectifyDate != null) data.put("rectify_date", rectifyDate);

            apiClient.put("/api/ledger/" + hazardId, data, new ApiClient.Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    Toast.makeText(HazardDetailActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    loadData();
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(HazardDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached if building the JSON body throws; no request has been sent at that point.
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The DELETE is sent only after confirmation. On success the screen finishes; on error it
     * stays open and shows a toast.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.confirm_delete)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    apiClient.delete("/api/ledger/" + hazardId, new ApiClient.Callback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            Toast.makeText(HazardDetailActivity.this,
                                    R.string.delete_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(HazardDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
