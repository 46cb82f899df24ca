/*
 * Robolectric tests of the record detail screen, reached the way a user reaches it. Records are
 * created on the server, the main screen opens, and the first row of the dashboard's recent list
 * is clicked and followed into HazardDetailActivity. From there the tests check the rendered rows
 * and attachments, the rectify dialog and its validation, and deletion by an admin. They also
 * check the round trip through the edit form and back to a reloaded detail screen.
 */
package com.webapp.wrapper.ui.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.webapp.wrapper.JobTestBase;
import com.webapp.wrapper.R;
import com.webapp.wrapper.ui.MainActivity;
import com.webapp.wrapper.ui.report.ReportActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailJobTest extends JobTestBase {
    /**
     * Three days back, so records made with it are overdue on any run date; JUnit builds a new
     * instance per test, so it is recomputed each time.
     */
    private final String past = LocalDate.now().minusDays(3).toString();

    /** Opens the newest record from the dashboard, as a user does. */
    private HazardDetailActivity openNewest(String username, String password) throws Exception {
        MainActivity main = openMainAs(username, password);
        // The recent list fills from a network reply; clicking before a child exists would fail.
        waitFor("recent records", () -> main.<LinearLayout>findViewById(
                R.id.layoutRecentHazards).getChildCount() > 0);
        // Child 0 is the record created last in each test.
        main.<LinearLayout>findViewById(R.id.layoutRecentHazards).getChildAt(0).performClick();
        HazardDetailActivity detail = follow(main, HazardDetailActivity.class);
        // An empty problem text means the record has not loaded yet, so callers can read the
        // screen without waiting again.
        waitFor("record shown", () -> !text(detail, R.id.tvProblem).getText().toString().isEmpty());
        return detail;
    }

    /**
     * Each labelled row is an included layout with tvLabel and tvValue; this reads the value of
     * the row with the given id.
     */
    private static String row(HazardDetailActivity detail, int rowId) {
        return detail.findViewById(rowId).<TextView>findViewById(R.id.tvValue).getText().toString();
    }

    @Test
    public void detailShowsTheRecordItsAttachmentsAndDeleteForAdmins() throws Exception {
        int id = createRecord("门诊", "灭火器过期", "急需整改", past, "未整改");
        // Files under attachments/<id> become the record's attachments, listed sorted by name, so
        // photo.jpg ('h' before 'l') comes before plan.pdf.
        Path files = Files.createDirectories(dataDir.resolve("attachments").resolve(String.valueOf(id)));
        Files.write(files.resolve("photo.jpg"), new byte[]{1});
        Files.write(files.resolve("plan.pdf"), new byte[]{2});

        HazardDetailActivity detail = openNewest("admin", "admin123");
        // The status text of an unrectified record reads 待整改, not the stored 未整改.
        assertEquals("待整改", text(detail, R.id.tvStatusText).getText().toString());
        assertEquals("灭火器过期", text(detail, R.id.tvProblem).getText().toString());
        assertEquals("门诊", row(detail, R.id.rowLocation));
        assertEquals("位置", detail.findViewById(R.id.rowLocation)
                .<TextView>findViewById(R.id.tvLabel).getText().toString());
        assertEquals("急需整改", row(detail, R.id.rowSeverity));
        // A deadline before today gets the 已超期 suffix and the overdue colour.
        assertEquals(past + " (已超期)", row(detail, R.id.rowDeadline));
        assertEquals(detail.getColor(R.color.overdue_color), detail.findViewById(R.id.rowDeadline)
                .<TextView>findViewById(R.id.tvValue).getCurrentTextColor());
        // The rectify card stays hidden for an unrectified record, while the admin sees the delete
        // button.
        assertEquals(View.GONE, detail.findViewById(R.id.cardRectify).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDelete).getVisibility());

        // Two files give the count (2) and hide the no-attachments note.
        assertEquals("(2)", text(detail, R.id.tvAttachmentCount).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tvNoAttachments).getVisibility());
        RecyclerView grid = detail.findViewById(R.id.recyclerAttachments);
        // RecyclerView creates item views only during layout, so the grid is measured and laid out
        // by hand at 900×900 before its children are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 900);
        // The photo is loaded through Glide from /uploads; exactly one request for it shows that
        // the image cell fetched it.
        waitFor("image fetched through Glide", () -> sent("GET /uploads/" + id + "/photo.jpg") == 1);
        // Child 1 is plan.pdf, which shows a PDF icon rather than an image.
        View pdf = grid.getChildAt(1);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.imgPdfIcon).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgAttachment).getVisibility());
        // Clicking a PDF hands it to an outside viewer with ACTION_VIEW on the full file URL built
        // from home_url.
        pdf.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.home_url) + "/uploads/" + id + "/plan.pdf", view.getDataString());

        // Created after the first record, this one is now the newest and is the one openNewest
        // opens next; its deadline is empty.
        createRecord("办公楼", "通道堵塞", "一般", "", "未整改");
        HazardDetailActivity plain = openNewest("user", "user123");
        // As a plain user the delete button is gone, the empty deadline reads 无, and with no
        // attachment folder the count is (0) and the note shows.
        assertEquals(View.GONE, plain.findViewById(R.id.btnDelete).getVisibility());
        assertEquals("无", row(plain, R.id.rowDeadline));
        assertEquals("(0)", text(plain, R.id.tvAttachmentCount).getText().toString());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tvNoAttachments).getVisibility());

        // An id of 0 in the extra makes the detail screen finish itself during setup.
        assertTrue(Robolectric.buildActivity(HazardDetailActivity.class,
                new Intent(app, HazardDetailActivity.class).putExtra("hazard_id", 0)).setup().get().isFinishing());
    }

    /**
     * Opens the rectify dialog and checks that its date field is prefilled with today. It then
     * enters the method and date, presses the positive button and settles, so the resulting toast
     * or reload is under way.
     */
    private static AlertDialog rectifyDialog(HazardDetailActivity detail, String method, String date) {
        detail.findViewById(R.id.btnChangeStatus).performClick();
        waitFor("rectify dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText etDate = dialog.findViewById(R.id.etRectifyDate);
        assertEquals(LocalDate.now().toString(), etDate.getText().toString());
        ((EditText) dialog.findViewById(R.id.etRectifyMethod)).setText(method);
        etDate.setText(date);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    @Test
    public void markRectifiedNeedsMethodAndDateAndThenShowsTheRectifyCard() throws Exception {
        createRecord("门诊", "灭火器过期", "急需整改", past, "未整改");
        HazardDetailActivity detail = openNewest("user", "user123");

        // A method of a single space is refused like an empty one.
        rectifyDialog(detail, " ", "2026-12-01");
        assertEquals("请输入整改方式", ShadowToast.getTextOfLatestToast());
        // An emptied date field is refused as well, even though it was prefilled.
        rectifyDialog(detail, "更换灭火器", "");
        assertEquals("请选择整改日期", ShadowToast.getTextOfLatestToast());
        rectifyDialog(detail, "更换灭火器", "2026-12-01");
        // After a valid submit the screen reloads the record, so the status text turns to 已整改 and
        // the rectify card shows the entered method and date.
        waitFor("reloaded", () -> "已整改".equals(text(detail, R.id.tvStatusText).getText().toString()));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cardRectify).getVisibility());
        assertEquals("更换灭火器", row(detail, R.id.rowRectifyMethod));
        assertEquals("2026-12-01", row(detail, R.id.rowRectifyDate));

        // Clearing the latest dialog lets the null check below prove that no new dialog opened; a
        // rectified record is refused with a toast instead.
        ShadowAlertDialog.reset();
        detail.findViewById(R.id.btnChangeStatus).performClick();
        waitFor("refused", () -> "已整改记录不可修改状态".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adminDeletesARecordAfterConfirming() throws Exception {
        createRecord("门诊", "灭火器过期", "急需整改", past, "未整改");
        HazardDetailActivity detail = openNewest("admin", "admin123");
        // Delete asks for confirmation first; after the positive button the screen finishes with a
        // toast.
        detail.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("closed", detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A fresh main activity then shows, on the ledger tab, that the record is gone and the
        // list is empty.
        MainActivity main = openMainAs("admin", "admin123");
        main.<BottomNavigationView>findViewById(R.id.bottomNav).setSelectedItemId(R.id.nav_ledger);
        waitFor("empty ledger", () -> main.findViewById(R.id.layoutEmpty).isShown());
        assertFalse(shows(main.findViewById(R.id.recyclerView), "灭火器过期"));
    }

    @Test
    public void editLoadsTheRecordIntoTheFormAndSavesIt() throws Exception {
        int id = createRecord("办公楼", "通道堵塞", "普通", past, "未整改");
        HazardDetailActivity detail = openNewest("user", "user123");
        // Here followed holds the detail screen's controller; it is copied because following into
        // the edit form replaces it.
        ActivityController<? extends Activity> detailScreen = followed;
        detail.findViewById(R.id.btnEdit).performClick();
        // Pausing before and stopping after the edit screen starts gives the detail screen the
        // lifecycle of a real navigation, so the later restart can reload it.
        detailScreen.pause();
        ReportActivity edit = follow(detail, ReportActivity.class);
        detailScreen.stop();
        EditText problem = edit.findViewById(R.id.etProblem);
        // The edit form fills from the record after a reply, including the deadline and the
        // checked location and severity chips.
        waitFor("form filled", () -> "通道堵塞".equals(problem.getText().toString()));
        assertEquals(past, ((EditText) edit.findViewById(R.id.etDeadline)).getText().toString());
        assertTrue(chip(edit, R.id.chipGroupLocation, "办公楼").isChecked());
        assertFalse(chip(edit, R.id.chipGroupLocation, "南病房楼").isChecked());
        assertTrue(chip(edit, R.id.chipGroupSeverity, "普通").isChecked());

        problem.setText("通道堵塞已清理一半");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Saving finishes the edit screen; the record fetched afterwards has the new problem text,
        // and its date and status keep their values.
        waitFor("saved", edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        JSONObject record = new JSONObject(fetch("/api/ledger/" + id)).getJSONObject("record");
        assertEquals("通道堵塞已清理一半", record.getString("problem"));
        assertEquals("2026-01-01", record.getString("date"));
        assertEquals("未整改", record.getString("status"));
        // Bringing the detail screen back through restart, start and resume must reload it and
        // show the edited text.
        detailScreen.restart().start().resume();
        waitFor("detail reloaded on return", () -> "通道堵塞已清理一半".equals(text(detail, R.id.tvProblem).getText().toString()));
    }
}
