/*
 * Hosts the app's bottom-navigation shell. On creation it checks the stored session, builds one
 * ApiClient carrying the session's cookies, and swaps fragments into a single container as tabs
 * are picked. Fragments reach that client and the session through the public getters, and
 * switchToLedger lets them jump to the ledger tab with filter arguments. The report tab opens a
 * separate activity instead of loading a fragment.
 */
package com.webapp.wrapper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.ApiClient;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.home.HomeFragment;
import com.webapp.wrapper.ui.ledger.LedgerFragment;
import com.webapp.wrapper.ui.profile.ProfileFragment;
import com.webapp.wrapper.ui.report.ReportActivity;

public class MainActivity extends AppCompatActivity implements NavigationBarView.OnItemSelectedListener {

    private ApiClient apiClient;
    private BottomNavigationView bottomNav;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sessionManager = SessionManager.getInstance(this);
        // Without a login the activity closes before any wiring, so apiClient and bottomNav stay
        // null.
        if (!sessionManager.isLoggedIn()) {
            finish();
            return;
        }

        String baseUrl = getString(R.string.home_url);
        apiClient = new ApiClient(baseUrl, this);
        // Copies the session's cookies so requests from every fragment carry the login.
        apiClient.setCookies(sessionManager.getCookies());

        bottomNav = findViewById(R.id.bottomNav);
        bottomNav.setOnItemSelectedListener(this);

        // Only on a fresh start. After recreation the fragment manager restores the previous
        // fragment, and loading Home again would replace it.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
        }
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void switchToLedger(Bundle args) {
        LedgerFragment fragment = new LedgerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        // Selecting the tab fires the listener, which loads an unfiltered ledger; load the filtered one after it
        bottomNav.setSelectedItemId(R.id.nav_ledger);
        loadFragment(fragment);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            loadFragment(new HomeFragment());
            return true;
        } else if (id == R.id.nav_ledger) {
            loadFragment(new LedgerFragment());
            return true;
        } else if (id == R.id.nav_report) {
            startActivity(new Intent(this, ReportActivity.class));
            // Returning false leaves the previous tab highlighted and its fragment in place while
            // ReportActivity runs on top.
            return false;
        } else if (id == R.id.nav_profile) {
            loadFragment(new ProfileFragment());
            return true;
        }
        return false;
    }

    /**
     * Replace discards the current fragment, and nothing is added to the back stack, so Back
     * leaves the activity rather than stepping through tabs.
     */
    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }
}
