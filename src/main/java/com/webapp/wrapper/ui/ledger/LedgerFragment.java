/*
 * Shows a filterable, searchable list of hazard records fetched as a JSON array from /api/ledger,
 * and opens a detail screen for the tapped record. Filter state lives in five string fields.
 * Fragment arguments seed status, severity and overdue in onCreate; the chips and the search box
 * change the fields later, and every change ends in loadData, which sends the non-empty fields as
 * request filters. loadData needs the views from onCreateView and the client taken from a
 * MainActivity host. onResume starts each load when the fragment comes to the front, and each
 * response refills the list held by the adapter.
 */
package com.webapp.wrapper.ui.ledger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LedgerFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout layoutEmpty;
    private EditText etSearch;
    private ChipGroup chipGroup;

    /**
     * Final and never reassigned: loadData clears and refills this same list before calling
     * notifyDataSetChanged on the adapter built around it.
     */
    private final List<JSONObject> hazardList = new ArrayList<>();
    private HazardAdapter adapter;
    private ApiClient apiClient;

    /**
     * An empty string means no filter for that field; loadData adds a request parameter only for a
     * non-empty value, e.g. status "未整改" with everything else empty sends just status=未整改.
     */
    private String currentStatus = "";
    private String currentSeverity = "";
    private String currentLocation = "";
    private String currentKeyword = "";

    // 防抖搜索
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending debounced load, kept so the next edit can cancel it before it runs.
     */
    private Runnable searchRunnable;

    /**
     * Each label text is also the exact value sent as the filter when its chip is checked.
     */
    private final String[] locations = {"南病房楼", "北病房楼", "门诊", "办公楼", "医美/室外/其他"};
    private final String[] statuses = {"未整改", "已整改"};
    private final String[] severities = {"急需整改", "一般", "普通"};

    // 逾期预警筛选
    private String currentOverdue = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收 Bundle 参数（预筛选条件）
        if (getArguments() != null) {
            // Missing keys fall back to "", so an argument bundle without them leaves those
            // filters off.
            currentStatus = getArguments().getString("status", "");
            currentSeverity = getArguments().getString("severity", "");
            currentOverdue = getArguments().getString("overdue", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ledger, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        etSearch = view.findViewById(R.id.etSearch);
        chipGroup = view.findViewById(R.id.chipGroup);

        // With any other host the client stays null, and both onResume and loadData then skip the
        // request.
        if (getActivity() instanceof MainActivity) {
            apiClient = ((MainActivity) getActivity()).getApiClient();
        }

        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports the tapped record's id, which is passed to the detail activity under
        // "hazard_id".
        adapter = new HazardAdapter(hazardList, hazardId -> {
            Intent intent = new Intent(getActivity(), HazardDetailActivity.class);
            intent.putExtra("hazard_id", hazardId);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);

        // Pull to refresh
        swipeRefresh.setOnRefreshListener(this::loadData);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.brand_red));

        // Search with debounce
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The keyword updates at once, so a chip tap during the delay already filters by
                // the new text.
                currentKeyword = s.toString().trim();
                // Each edit cancels the pending load and schedules a new one 500 ms later; typing
                // "abc" quickly issues a single request 500 ms after the "c".
                if (searchRunnable != null) searchHandler.removeCallbacks(searchRunnable);
                searchRunnable = () -> loadData();
                searchHandler.postDelayed(searchRunnable, 500);
            }
        });

        // Setup filter chips
        setupChips();

        return view;
    }

    /**
     * Adds the chips in three passes, status then severity then location, all into one ChipGroup.
     * Only status and severity chips can start checked, matching the argument values; location has
     * no preset.
     */
    private void setupChips() {
        // Status chips
        for (String s : statuses) {
            Chip chip = new Chip(getContext());
            chip.setText(s);
            chip.setCheckable(true);
            // If coming with a preset status filter, check this chip
            if (s.equals(currentStatus)) {
                chip.setChecked(true);
            }
            // The click has already toggled the chip when this runs, so isChecked is the new
            // state: checked makes this the only active chip filter, unchecked clears just this
            // category.
            chip.setOnClickListener(v -> {
                if (chip.isChecked()) {
                    // This empties all three chip filters first; e.g. with severity "一般" active,
                    // tapping "已整改" loads with status=已整改 and no severity.
                    uncheckOtherChips(chip);
                    currentStatus = s;
                    currentOverdue = ""; // Clear overdue when a status chip is selected
                    loadData();
                } else {
                    currentStatus = "";
                    loadData();
                }
            });
            chipGroup.addView(chip);
        }

        // Severity chips
        for (String s : severities) {
            Chip chip = new Chip(getContext());
            chip.setText(s);
            chip.setCheckable(true);
            // If coming with a preset severity filter, check this chip
            if (s.equals(currentSeverity)) {
                chip.setChecked(true);
            }
            chip.setOnClickListener(v -> {
                if (chip.isChecked()) {
                    uncheckOtherChips(chip);
                    currentSeverity = s;
                    currentOverdue = ""; // Clear overdue when a severity chip is selected
                    loadData();
                } else {
                    currentSeverity = "";
                    loadData();
                }
            });
            chipGroup.addView(chip);
        }

        // Location chips
        for (String s : locations) {
            Chip chip = new Chip(getContext());
            chip.setText(s);
            chip.setCheckable(true);
            // Unlike the other two categories, a location tap leaves currentOverdue as it is.
            chip.setOnClickListener(v -> {
                if (chip.isChecked()) {
                    uncheckOtherChips(chip);
                    currentLocation = s;
                    loadData();
                } else {
                    currentLocation = "";
                    loadData();
                }
            });
            chipGroup.addView(chip);
        }
    }

    /**
     * Unchecks every chip in the group except the one given, across all three categories, and
     * clears their filters; the caller then sets the filter of the chip it keeps.
     * setChecked does not fire the click listeners, so this triggers no extra loads.
     */
    private void uncheckOtherChips(Chip except) {
        currentStatus = currentSeverity = currentLocation = "";
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View child = chipGroup.getChildAt(i);
            if (child instanceof Chip && child != except) {
                ((Chip) child).setChecked(false);
            }
        }
    }

    /**
     * Builds the filter map from the current fields, shows the spinner, then requests. Example:
     * status "已整改", location "门诊" and keyword "电" send those three filters, with severity and
     * overdue omitted.
     */
    private void loadData() {
        Map<String, String> filters = new HashMap<>();
        if (!currentStatus.isEmpty()) filters.put("status", currentStatus);
        if (!currentSeverity.isEmpty()) filters.put("severity", currentSeverity);
        if (!currentLocation.isEmpty()) filters.put("location", currentLocation);
        if (!currentKeyword.isEmpty()) filters.put("keyword", currentKeyword);
        if (!currentOverdue.isEmpty()) filters.put("overdue", currentOverdue);

        // The empty view is hidden while loading; it is shown again only after a successful parse.
        progressBar.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);

        // NPE 防护：apiClient 可能为 null
        if (apiClient == null) return;

        apiClient.get("/api/ledger", filters, new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray result = new JSONArray(response);
                    // The list is cleared only after the response parses, so a malformed response
                    // keeps the previous rows and shows a toast.
                    hazardList.clear();
                    for (int i = 0; i < result.length(); i++) {
                        hazardList.add(result.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // The empty view appears only when the parsed array has zero elements.
                    layoutEmpty.setVisibility(hazardList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(recyclerView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                // The spinner and the pull-to-refresh indicator stop on failure too; the rows from
                // the previous load stay on screen.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(recyclerView.getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView never loads, so this is also the first load; it runs again each time the
        // fragment returns to the front, e.g. after the detail screen closes.
        if (apiClient != null) {
            loadData();
        }
    }
}
