/*
 * Robolectric test of the ledger list on the main screen. It creates three records and reaches the
 * list both through the dashboard's overdue card and through the ledger tab. It then checks the
 * row order and deadline texts, the debounced keyword search, a row click into the detail screen
 * and the filter chips. Every expectation is a list of problem texts in display order, read by
 * rows.
 */
package com.webapp.wrapper.ui.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.webapp.wrapper.JobTestBase;
import com.webapp.wrapper.R;
import com.webapp.wrapper.ui.MainActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LedgerJobTest extends JobTestBase {

    /** The problem texts of the rows the ledger list shows, after its load has settled. */
    private static List<String> rows(MainActivity main) {
        settle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Rows exist only after layout; a 4000 px height leaves room for every row of this small
        // data set, so none is left off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> problems = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            problems.add(((TextView) list.getChildAt(i).findViewById(R.id.tvProblem)).getText().toString());
        }
        return problems;
    }

    @Test
    public void ledgerFiltersSearchesAndOpensARecord() throws Exception {
        String past = LocalDate.now().minusDays(1).toString();
        // The three records get ids 1 to 3 in this order: an overdue urgent one, one due in two
        // days, and a rectified one.
        createRecord("门诊", "灭火器过期", "急需整改", past, "未整改");
        int soon = createRecord("办公楼", "通道堵塞", "一般", LocalDate.now().plusDays(2).toString(), "未整改");
        createRecord("门诊", "线路老化", "普通", past, "已整改");

        MainActivity main = openMainAs("user", "user123");
        // The overdue card opens the ledger filtered to overdue records; the rectified 门诊 record
        // also has a past deadline but is not listed.
        main.findViewById(R.id.cardOverdue).performClick();
        assertEquals(List.of("灭火器过期"), rows(main));
        RecyclerView overdue = main.findViewById(R.id.recyclerView);
        TextView deadline = overdue.getChildAt(0).findViewById(R.id.tvDeadline);
        assertEquals("已超期 · 期限: " + past, deadline.getText().toString());

        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_ledger);
        // Unfiltered, the list runs newest first (ids 3, 2, 1); the rectified record shows no
        // deadline line.
        assertEquals(List.of("线路老化", "通道堵塞", "灭火器过期"), rows(main));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvDeadline).getVisibility());
        assertEquals("还剩 2 天 · 期限: " + LocalDate.now().plusDays(2),
                ((TextView) list.getChildAt(1).findViewById(R.id.tvDeadline)).getText().toString());

        EditText search = main.findViewById(R.id.etSearch);
        // Debounce timing: 300 ms after each of two edits no search has run and the three rows
        // remain. Only 200 ms later (500 ms after the last change) does the full text's search
        // run, and the first text never reaches the server.
        search.setText("不");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        search.setText("不存在");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, rows(main).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(), rows(main));
        // Queries are recorded decoded, so the keyword appears as typed.
        assertEquals(List.of("GET /api/ledger?keyword=不存在"), backend.requests.stream()
                .filter(r -> r.contains("keyword")).collect(Collectors.toList()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutEmpty).getVisibility());
        search.setText("通道");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("通道堵塞"), rows(main));

        // Only 通道堵塞 is listed now, so child 0 opens that record with its id.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HazardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(soon, detail.getIntExtra(HazardDetailActivity.EXTRA_HAZARD_ID, 0));

        // Clearing the search and waiting out the debounce restores all rows before the chips are
        // tried.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        // Chips toggle, and a second click unchecks one and drops its filter, which is why each
        // chip is clicked twice.
        chip(main, R.id.chipGroup, "已整改").performClick();
        assertEquals(List.of("线路老化"), rows(main));
        chip(main, R.id.chipGroup, "已整改").performClick();
        settle();
        chip(main, R.id.chipGroup, "急需整改").performClick();
        assertEquals(List.of("灭火器过期"), rows(main));
        chip(main, R.id.chipGroup, "急需整改").performClick();
        settle();
        // Both 门诊 records match, whatever their status.
        chip(main, R.id.chipGroup, "门诊").performClick();
        assertEquals(List.of("线路老化", "灭火器过期"), rows(main));
        // Status, severity and location chips share one single-choice group, so checking 一般
        // unchecks 门诊 and leaves only the severity filter.
        chip(main, R.id.chipGroup, "一般").performClick();
        assertFalse(chip(main, R.id.chipGroup, "门诊").isChecked());
        assertTrue(chip(main, R.id.chipGroup, "一般").isChecked());
        assertEquals(List.of("通道堵塞"), rows(main));
    }
}
