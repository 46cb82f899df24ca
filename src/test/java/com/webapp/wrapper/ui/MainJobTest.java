/*
 * Robolectric tests of the main screen, driven as a user would. Each test logs in through
 * openMainAs, then switches tabs on the bottom navigation and clicks cards, menu rows and dialog
 * buttons. It checks the fragment in the container, the texts shown, the toasts and the intents
 * the activity fired. Tests that need server data create records first and then refresh the
 * screen. They use waitFor wherever the screen fills in from a network reply.
 */
package com.webapp.wrapper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.webapp.wrapper.JobTestBase;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.home.HomeFragment;
import com.webapp.wrapper.ui.ledger.HazardDetailActivity;
import com.webapp.wrapper.ui.ledger.LedgerFragment;
import com.webapp.wrapper.ui.login.LoginActivity;
import com.webapp.wrapper.ui.profile.ProfileFragment;
import com.webapp.wrapper.ui.report.ReportActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainJobTest extends JobTestBase {

    /**
     * Calls settle() before the lookup, so callers see the fragment from the latest tab switch or
     * card click rather than the one before it.
     */
    private static Fragment shown(MainActivity main) {
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static BottomNavigationView nav(MainActivity main) {
        return main.findViewById(R.id.bottomNav);
    }

    @Test
    public void bottomNavigationSwapsTabsAndOpensTheReportScreen() throws Exception {
        MainActivity main = openMainAs("user", "user123");
        assertTrue(shown(main) instanceof HomeFragment);
        nav(main).setSelectedItemId(R.id.nav_ledger);
        assertTrue(shown(main) instanceof LedgerFragment);
        nav(main).setSelectedItemId(R.id.nav_profile);
        assertTrue(shown(main) instanceof ProfileFragment);

        // Choosing the report tab must not swap fragments: it starts ReportActivity, while both
        // the selection and the shown fragment stay on the profile tab.
        nav(main).setSelectedItemId(R.id.nav_report);
        assertEquals(ReportActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_profile, nav(main).getSelectedItemId());
        assertTrue(shown(main) instanceof ProfileFragment);
        nav(main).setSelectedItemId(R.id.nav_home);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void dashboardShowsCountsNoticesAndRecentRecordsAndOpensTheLedger() throws Exception {
        MainActivity main = openMainAs("admin", "admin123");
        assertEquals("您好，张安全", text(main, R.id.tvGreeting).getText().toString());
        // With no records the dashboard shows its empty layout and hides the notification banner;
        // settle lets any pending reply finish before the banner's visibility is read.
        waitFor("empty dashboard", () -> main.findViewById(R.id.layoutEmpty).isShown());
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.layoutNotification).getVisibility());

        // Deadlines are built from today, so the expected counts hold on any run date.
        String past = LocalDate.now().minusDays(2).toString();
        String today = LocalDate.now().toString();
        createRecord("门诊", "灭火器过期", "急需整改", past, "未整改");
        createRecord("办公楼", "门禁损坏", "一般", today, "未整改");
        createRecord("办公楼", "地面湿滑", "一般", LocalDate.now().plusDays(2).toString(), "未整改");
        // These four rectified records have past deadlines but count only as done, since only
        // records still 未整改 end up in the overdue count below.
        for (int i = 0; i < 4; i++) createRecord("北病房楼", "已处理" + i, "普通", past, "已整改");
        // Created last, this record has the highest id and so heads the recent list; its far-off
        // deadline keeps it out of every due count.
        int newest = createRecord("南病房楼", "通道堵塞", "一般", "2099-01-01", "未整改");

        // Swiping the refresh layout reloads the dashboard; the counts arrive from a reply, hence
        // the wait on the first of them.
        swipe(main, R.id.swipeRefresh);
        // Pending is 4 (the 门诊 record, both 办公楼 records and the 南病房楼 one), done is the four 北病房楼
        // records, and the 门诊 record alone is both urgent and overdue.
        waitFor("counts", () -> "4".equals(text(main, R.id.tvPendingCount).getText().toString()));
        assertEquals("4", text(main, R.id.tvDoneCount).getText().toString());
        assertEquals("1", text(main, R.id.tvUrgentCount).getText().toString());
        assertEquals("1", text(main, R.id.tvOverdueCount).getText().toString());
        waitFor("banner", () -> main.findViewById(R.id.layoutNotification).isShown());
        // One record falls in each bucket: 灭火器过期 is overdue and also urgent, 门禁损坏 is due today and
        // 地面湿滑, two days ahead, is due soon.
        assertEquals("1 条已超期 1 条急需整改 1 条今日到期 1 条即将到期",
                text(main, R.id.tvNotification).getText().toString());
        LinearLayout recent = main.findViewById(R.id.layoutRecentHazards);
        // Eight records exist, but the recent list holds five rows.
        assertEquals(5, recent.getChildCount());

        // The first row is the newest record, so its click must carry that record's id in the
        // hazard_id extra.
        recent.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HazardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getIntExtra("hazard_id", 0));

        // Each card, and the banner, pairs by index with the ledger argument it must set; the
        // banner filters the same way as the overdue card.
        int[] cards = {R.id.cardPending, R.id.cardDone, R.id.cardUrgent, R.id.cardOverdue,
                R.id.layoutNotification};
        String[][] filters = {{"status", "未整改"}, {"status", "已整改"}, {"severity", "急需整改"},
                {"overdue", "1"}, {"overdue", "1"}};
        for (int i = 0; i < cards.length; i++) {
            // Each round first returns to the home tab, because a card click leaves the ledger tab
            // selected.
            nav(main).setSelectedItemId(R.id.nav_home);
            settle();
            main.findViewById(cards[i]).performClick();
            Fragment ledger = shown(main);
            assertTrue(ledger instanceof LedgerFragment);
            // The ledger fragment gets its filter as one string argument, e.g. the urgent card
            // gives severity=急需整改.
            assertEquals(filters[i][1], ledger.getArguments().getString(filters[i][0]));
            assertEquals(R.id.nav_ledger, nav(main).getSelectedItemId());
        }
        nav(main).setSelectedItemId(R.id.nav_home);
        settle();
        // Unlike the cards, view-all opens the ledger with no arguments at all, i.e. unfiltered.
        main.findViewById(R.id.tvViewAll).performClick();
        assertNull(shown(main).getArguments());
    }

    @Test
    public void profileShowsTheUserAndTheAdminSectionOnlyForAdmins() throws Exception {
        MainActivity main = openMainAs("user", "user123");
        nav(main).setSelectedItemId(R.id.nav_profile);
        settle();
        // A plain user sees the full name, the @-prefixed username and the role label, and the
        // admin section stays hidden.
        assertEquals("李巡查", text(main, R.id.tvFullName).getText().toString());
        assertEquals("@user", text(main, R.id.tvUsername).getText().toString());
        assertEquals("普通用户", text(main, R.id.tvRole).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layoutAdmin).getVisibility());
        assertEquals("示例应用 v0.1.0", text(main, R.id.tvVersion).getText().toString());

        // A second login as admin, on a new main activity, shows the admin role label and the
        // admin section.
        MainActivity admin = openMainAs("admin", "admin123");
        nav(admin).setSelectedItemId(R.id.nav_profile);
        settle();
        assertEquals("管理员", text(admin, R.id.tvRole).getText().toString());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.layoutAdmin).getVisibility());
    }

    /**
     * Opens the change-password dialog from the profile menu, fills the three fields and presses
     * the positive button; the profile tab must already be shown. Results show up later as toasts,
     * so callers wait on them.
     */
    private static void changePassword(MainActivity main, String old, String fresh, String confirm) {
        main.findViewById(R.id.menuChangePassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void passwordChangeChecksTheFormThenTheServer() throws Exception {
        MainActivity main = openMainAs("user", "user123");
        nav(main).setSelectedItemId(R.id.nav_profile);
        settle();

        // A 3-character password (at least 6 are needed) and a mismatched confirmation are both
        // refused on the device, so no request reaches the server.
        changePassword(main, "user123", "abc", "abc");
        waitFor("too short", () -> "新密码至少 6 位".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(main, "user123", "abcdef", "abcdeg");
        waitFor("mismatch", () -> "两次输入的新密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(0, sent("POST /api/change-password"));
        // A wrong old password passes the form checks and is refused by the server, whose message
        // shows in the toast.
        changePassword(main, "wrong1", "abcdef", "abcdef");
        waitFor("server error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("原密码错误"));
        // The tab is switched away right after the valid change is sent: the success toast must
        // still appear once the profile is gone.
        changePassword(main, "user123", "abcdef", "abcdef");
        nav(main).setSelectedItemId(R.id.nav_home);
        waitFor("changed after leaving the profile", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in with the new password shows that the server stored it.
        openMainAs("user", "abcdef");
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginInANewTask() throws Exception {
        MainActivity main = openMainAs("user", "user123");
        nav(main).setSelectedItemId(R.id.nav_profile);
        settle();
        // Logout asks for confirmation; the positive button is what clears the session.
        main.findViewById(R.id.menuLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(!SessionManager.getInstance(app).isLoggedIn());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must start in a fresh task with the old one cleared, so Back cannot
        // return to the main screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
