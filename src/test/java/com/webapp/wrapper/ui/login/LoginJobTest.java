/*
 * Robolectric tests of the login screen. Empty fields are stopped before any request, and a wrong
 * password is refused. A successful login hands over to the main screen and fills the saved
 * session. An already saved session must be confirmed by the server before the main screen opens.
 */
package com.webapp.wrapper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.webapp.wrapper.JobTestBase;
import com.webapp.wrapper.R;
import com.webapp.wrapper.network.SessionManager;
import com.webapp.wrapper.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends JobTestBase {

    @Test
    public void logsInFromTheLauncher() throws Exception {
        LoginActivity login = launch();
        TextInputLayout tilUsername = login.findViewById(R.id.tilUsername);
        TextInputLayout tilPassword = login.findViewById(R.id.tilPassword);
        TextInputEditText etUsername = login.findViewById(R.id.etUsername);
        TextInputEditText etPassword = login.findViewById(R.id.etPassword);
        assertEquals("v0.1.0", text(login, R.id.tvVersion).getText().toString());

        // Empty fields are caught on the device, the username first and then the password, so
        // nothing is posted.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入用户名", String.valueOf(tilUsername.getError()));
        etUsername.setText("user");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入密码", String.valueOf(tilPassword.getError()));
        settle();
        assertEquals(0, sent("POST /login"));

        etPassword.setText("wrong");
        // A wrong password shows the login error on the password field and re-enables the button
        // for another try.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("login error", () -> login.getString(R.string.login_error)
                .equals(String.valueOf(tilPassword.getError())));
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        etPassword.setText("user123");
        login.findViewById(R.id.btnLogin).performClick();
        // Success starts MainActivity and finishes the login screen; the saved session holds the
        // server's cookie and the user's details.
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        SessionManager session = SessionManager.getInstance(app);
        assertTrue(session.isLoggedIn());
        assertEquals("李巡查", session.getFullName());
        assertEquals("user", session.getUsername());
        assertFalse(session.isAdmin());
        assertTrue(session.getCookies().startsWith("session="));
    }

    @Test
    public void aSavedSessionIsConfirmedBeforeTheMainScreen() throws Exception {
        openMainAs("admin", "admin123");

        // Overwriting the session with a token the server does not know keeps the launcher on the
        // login screen: no activity starts and it does not finish.
        SessionManager.getInstance(app).saveSession("session=unknown", "admin", "张安全", "admin");
        LoginActivity stale = launch();
        settle();
        assertNull(shadowOf(stale).getNextStartedActivity());
        assertTrue(!stale.isFinishing());

        SessionManager.getInstance(app).logout();
        // Without any session, MainActivity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }
}
