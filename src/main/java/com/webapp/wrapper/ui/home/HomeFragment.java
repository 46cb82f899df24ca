/*
 * Dashboard tab showing a greeting, four hazard counters, a notification banner and up to five
 * recent hazards. Views are bound once in onCreateView, where the ApiClient and SessionManager are
 * also taken from the host MainActivity. onResume and pull-to-refresh both call loadData, which
 * sends two independent requests and fills the views from their JSON in callbacks. Counter cards
 * and the banner hand a one-key filter bundle to MainActivity.switchToLedger, and recent rows open
 * HazardDetailActivity with the hazard id.
 */
package com.webapp.wrapper.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.MainActivity;
import com.webapp.wrapper.ui.ledger.HazardDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private ApiClient apiClient;
    private SessionManager sessionManager;

    private SwipeRefreshLayout swipeRefresh;
    private TextView tvGreeting;
    private TextView tvPendingCount, tvDoneCount, tvUrgentCount, tvOverdueCount;
    private LinearLayout layoutNotification;
    private TextView tvNotification;
    private LinearLayout layoutRecentHazards;
    private LinearLayout layoutEmpty;
    private ProgressBar progressBar;

    private View cardPending, cardDone, cardUrgent, cardOverdue;
    private View tvViewAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        tvGreeting = view.findViewById(R.id.tvGreeting);
        tvPendingCount = view.findViewById(R.id.tvPendingCount);
        tvDoneCount = view.findViewById(R.id.tvDoneCount);
        tvUrgentCount = view.findViewById(R.id.tvUrgentCount);
        tvOverdueCount = view.findViewById(R.id.tvOverdueCount);
        layoutNotification = view.findViewById(R.id.layoutNotification);
        tvNotification = view.findViewById(R.id.tvNotification);
        layoutRecentHazards = view.findViewById(R.id.layoutRecentHazards);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        progressBar = view.findViewById(R.id.progressBar);
        cardPending = view.findViewById(R.id.cardPending);
        cardDone = view.findViewById(R.id.cardDone);
        cardUrgent = view.findViewById(R.id.cardUrgent);
        cardOverdue = view.findViewById(R.id.cardOverdue);
        tvViewAll = view.findViewById(R.id.tvViewAll);

        // Under any other host both fields stay null, so the greeting is skipped and onResume
        // never loads data.
        if (getActivity() instanceof MainActivity) {
            apiClient = ((MainActivity) getActivity()).getApiClient();
            sessionManager = ((MainActivity) getActivity()).getSessionManager();
        }

        if (sessionManager != null) {
            tvGreeting.setText(getString(R.string.dashboard_greeting, sessionManager.getFullName()));
        }

        // Pull-to-refresh reruns the same loadData. Only the stats callback clears the spinner.
        swipeRefresh.setOnRefreshListener(this::loadData);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.brand_red));

        // 卡片点击 → 切换到台账 Tab 并筛选
        cardPending.setOnClickListener(v -> {
            // Each card builds a fresh bundle with a single key (status, severity or overdue),
            // which switchToLedger sets as the new LedgerFragment's arguments.
            Bundle args = new Bundle();
            args.putString("status", "未整改");
            ((MainActivity) getActivity()).switchToLedger(args);
        });
        cardDone.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("status", "已整改");
            ((MainActivity) getActivity()).switchToLedger(args);
        });
        cardUrgent.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("severity", "急需整改");
            ((MainActivity) getActivity()).switchToLedger(args);
        });
        cardOverdue.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("overdue", "1");
            ((MainActivity) getActivity()).switchToLedger(args);
        });

        // Null arguments give an unfiltered ledger.
        tvViewAll.setOnClickListener(v ->
                ((MainActivity) getActivity()).switchToLedger(null));

        // The banner uses the same overdue filter as the overdue card.
        layoutNotification.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("overdue", "1");
            ((MainActivity) getActivity()).switchToLedger(args);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on first display and on every return, so the dashboard reloads after
        // coming back from ReportActivity or HazardDetailActivity.
        if (apiClient != null) {
            loadData();
        }
    }

    /**
     * The two requests are not ordered relative to each other. Each callback touches only its own
     * views, so either may finish first.
     */
    private void loadData() {
        // 加载统计
        apiClient.get("/api/stats", null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt defaults to 0, so a missing or non-numeric field shows 0 instead of
                    // aborting the parse.
                    tvPendingCount.setText(String.valueOf(json.optInt("pending_hazard", 0)));
                    tvDoneCount.setText(String.valueOf(json.optInt("done_hazard", 0)));
                    tvUrgentCount.setText(String.valueOf(json.optInt("urgent_hazard", 0)));
                    tvOverdueCount.setText(String.valueOf(json.optInt("overdue_hazard", 0)));

                    JSONArray recent = json.optJSONArray("recent_hazard");
                    // A null or empty recent list shows the empty placeholder instead of the list.
                    if (recent != null && recent.length() > 0) {
                        layoutEmpty.setVisibility(View.GONE);
                        layoutRecentHazards.setVisibility(View.VISIBLE);
                        renderRecentHazards(recent);
                    } else {
                        layoutRecentHazards.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // 统计加载失败不影响其他功能
                }
                // Sits after the try so the spinner stops even when parsing throws. onError stops
                // it too.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                swipeRefresh.setRefreshing(false);
            }
        });

        // 加载通知
        apiClient.get("/api/notifications", null, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String severity = json.optString("severity", "none");
                    int total = json.optInt("total", 0);

                    // A missing severity defaults to "none", so the banner is hidden when severity
                    // is absent or "none", or when total is zero or less. For example, severity
                    // present with total 0 is still hidden.
                    if ("none".equals(severity) || total <= 0) {
                        layoutNotification.setVisibility(View.GONE);
                        return;
                    }

                    layoutNotification.setVisibility(View.VISIBLE);
                    // Only positive counts add a part, each followed by a space, and trim drops
                    // the trailing one. For example, overdue 2 and dueToday 1 give the overdue
                    // text, a space, then the today text. If counts is missing, the banner stays
                    // visible with empty text.
                    StringBuilder sb = new StringBuilder();
                    JSONObject counts = json.optJSONObject("counts");
                    if (counts != null) {
                        int overdue = counts.optInt("overdue", 0);
                        int urgent = counts.optInt("urgent", 0);
                        int dueToday = counts.optInt("due_today", 0);
                        int dueSoon = counts.optInt("due_soon", 0);
                        if (overdue > 0) sb.append(getString(R.string.notif_overdue, overdue)).append(" ");
                        if (urgent > 0) sb.append(getString(R.string.notif_urgent, urgent)).append(" ");
                        if (dueToday > 0) sb.append(getString(R.string.notif_today, dueToday)).append(" ");
                        if (dueSoon > 0) sb.append(getString(R.string.notif_soon, dueSoon));
                    }
                    tvNotification.setText(sb.toString().trim());
                } catch (Exception e) {
                    // 通知加载失败不影响
                }
            }

            // On error the banner keeps whatever visibility it had before.
            @Override
            public void onError(String error) { }
        });
    }

    private void renderRecentHazards(JSONArray hazards) {
        // Clears old rows first so a refresh does not duplicate them.
        layoutRecentHazards.removeAllViews();
        // For example, 8 hazards render 5, and 3 render 3.
        int maxItems = Math.min(hazards.length(), 5);
        for (int i = 0; i < maxItems; i++) {
            try {
                // getJSONObject throws if an element is not an object. The catch skips only that
                // row, and the others still render.
                JSONObject h = hazards.getJSONObject(i);
                // The parent is passed for layout params but not attached here; addView at the end
                // of the loop attaches the row.
                View itemView = getLayoutInflater().inflate(R.layout.item_recent_hazard, layoutRecentHazards, false);

                TextView tvLoc = itemView.findViewById(R.id.tvLocation);
                TextView tvProb = itemView.findViewById(R.id.tvProblem);
                TextView tvStatus = itemView.findViewById(R.id.tvStatus);
                TextView tvSev = itemView.findViewById(R.id.tvSeverity);
                TextView tvDate = itemView.findViewById(R.id.tvDate);

                String location = h.optString("location", "");
                String detailed = h.optString("detailed_location", "");
                // For example, location "A" and detailed "3F" display as "A · 3F". An empty
                // detailed value leaves the location alone.
                if (!detailed.isEmpty()) location += " · " + detailed;
                tvLoc.setText(location);
                tvProb.setText(h.optString("problem", ""));
                tvDate.setText(h.optString("date", ""));

                String status = h.optString("status", "");
                // Any other status, including an empty or missing one, shows as pending.
                if ("已整改".equals(status)) {
                    tvStatus.setText(R.string.status_done);
                    tvStatus.setBackgroundResource(R.drawable.bg_stat_done);
                } else {
                    tvStatus.setText(R.string.status_pending);
                    tvStatus.setBackgroundResource(R.drawable.bg_stat_pending);
                }

                // The severity text is shown as received. The background is picked in three cases:
                // the value used by the urgent card, the default value, and everything else.
                String severity = h.optString("severity", "一般");
                tvSev.setText(severity);
                if ("急需整改".equals(severity)) {
                    tvSev.setBackgroundResource(R.drawable.bg_stat_pending);
                } else if ("一般".equals(severity)) {
                    tvSev.setBackgroundResource(R.drawable.bg_stat_urgent);
                } else {
                    tvSev.setBackgroundResource(R.drawable.bg_stat_overdue);
                }

                // Copied into a final local for the lambda. A missing id is passed as 0.
                final int hazardId = h.optInt("id", 0);
                itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), HazardDetailActivity.class);
                    intent.putExtra("hazard_id", hazardId);
                    startActivity(intent);
                });

                layoutRecentHazards.addView(itemView);
            } catch (Exception e) {
                // 单条渲染失败跳过
            }
        }
    }
}
