/*
 * Robolectric test of reporting a hazard from end to end, entered through the main screen's report
 * tab into ReportActivity. It covers the form's defaults, its refusal of an empty problem, the
 * date picker and the chip choices. After the submit it reads the stored fields back from the
 * server and finds the record on the dashboard and in the ledger.
 */
package com.webapp.wrapper.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.webapp.wrapper.JobTestBase;
import com.webapp.wrapper.R;
import com.webapp.wrapper.ui.MainActivity;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportJobTest extends JobTestBase {

    @Test
    public void reportStoresANewPendingRecordShownOnTheDashboardAndInTheLedger() throws Exception {
        MainActivity main = openMainAs("user", "user123");
        // Copied before follow replaces followed, so the main screen can be paused and resumed
        // later.
        ActivityController<? extends Activity> mainController = followed;
        BottomNavigationView nav = main.findViewById(R.id.bottomNav);
        nav.setSelectedItemId(R.id.nav_report);
        ReportActivity report = follow(main, ReportActivity.class);

        EditText deadline = report.findViewById(R.id.etDeadline);
        // Defaults: a deadline one month ahead, location 南病房楼 and severity 一般.
        assertEquals(LocalDate.now().plusMonths(1).toString(), deadline.getText().toString());
        assertTrue(chip(report, R.id.chipGroupLocation, "南病房楼").isChecked());
        assertTrue(chip(report, R.id.chipGroupSeverity, "一般").isChecked());

        report.findViewById(R.id.btnSubmit).performClick();
        // Without a problem description the message appears in the window and nothing is posted.
        waitFor("refused", () -> shows(report.getWindow().getDecorView(), "请填写问题描述"));
        assertFalse(report.isFinishing());
        assertEquals(0, sent("POST /api/ledger"));

        deadline.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 0 is January and the field reads 2027-01-05.
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("picked", () -> "2027-01-05".equals(deadline.getText().toString()));

        chip(report, R.id.chipGroupLocation, "办公楼").performClick();
        // Location chips are single choice: picking 办公楼 unchecks the default.
        assertFalse(chip(report, R.id.chipGroupLocation, "南病房楼").isChecked());
        chip(report, R.id.chipGroupSeverity, "急需整改").performClick();
        ((EditText) report.findViewById(R.id.etProblem)).setText("消防通道堆放杂物");
        ((EditText) report.findViewById(R.id.etResponsible)).setText("后勤科");
        report.findViewById(R.id.btnSubmit).performClick();
        waitFor("submitted", report::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

        // The ledger list is newest first, so with one record element 0 is this report; its status
        // defaults to 未整改 and its date is today.
        JSONObject stored = new JSONArray(fetch("/api/ledger")).getJSONObject(0);
        assertEquals("办公楼", stored.getString("location"));
        assertEquals("急需整改", stored.getString("severity"));
        assertEquals("未整改", stored.getString("status"));
        assertEquals("2027-01-05", stored.getString("deadline"));
        assertEquals("后勤科", stored.getString("responsible_person"));
        assertEquals(LocalDate.now().toString(), stored.getString("date"));

        // Pausing and resuming the main screen makes the dashboard reload and list the new record.
        mainController.pause().resume();
        LinearLayout recent = main.findViewById(R.id.layoutRecentHazards);
        waitFor("on the dashboard", () -> recent.getChildCount() == 1);
        assertEquals("消防通道堆放杂物",
                ((TextView) recent.getChildAt(0).findViewById(R.id.tvProblem)).getText().toString());
        nav.setSelectedItemId(R.id.nav_ledger);
        waitFor("in the ledger", () -> shows(main.findViewById(R.id.recyclerView), "消防通道堆放杂物"));
        assertEquals(View.GONE, main.findViewById(R.id.layoutEmpty).getVisibility());
    }
}
