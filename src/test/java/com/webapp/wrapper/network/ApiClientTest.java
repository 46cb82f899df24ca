package com.webapp.wrapper.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.webapp.wrapper.JobTestBase;
import com.webapp.wrapper.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends JobTestBase {

    /** The callback's outcome: "ok:" and the body, or "error:" and the error text. */
    private static String call(java.util.function.Consumer<ApiClient.Callback<String>> request) {
        String[] outcome = new String[1];
        request.accept(new ApiClient.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                outcome[0] = "ok:" + result;
            }

            @Override
            public void onError(String error) {
                outcome[0] = "error:" + error;
            }
        });
        waitFor("callback", () -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void theSessionCookieSetByLoginIsSentWithLaterRequests() {
        ApiClient client = new ApiClient(app.getString(R.string.home_url), app);
        assertEquals("error:HTTP 401: 未登录", call(cb -> client.get("/api/me", null, cb)));
        assertTrue(call(cb -> client.postForm("/login",
                Map.of("username", "admin", "password", "admin123"), cb)).startsWith("ok:"));
        assertTrue(client.getCookies().startsWith("session="));
        assertTrue(call(cb -> client.get("/api/me", null, cb)).contains("\"username\":\"admin\""));

        ApiClient restored = new ApiClient(app.getString(R.string.home_url), app);
        restored.setCookies(client.getCookies());
        assertTrue(call(cb -> restored.get("/api/me", null, cb)).startsWith("ok:"));
    }

    @Test
    public void errorsTellAnHttpStatusFromNoServer() throws Exception {
        ApiClient client = new ApiClient(app.getString(R.string.home_url), app);
        assertEquals("error:HTTP 401: 用户名或密码错误", call(cb -> client.postForm("/login",
                Map.of("username", "admin", "password", "nope"), cb)));
        call(cb -> client.postForm("/login", Map.of("username", "admin", "password", "admin123"), cb));
        assertEquals("error:HTTP 404: 记录不存在",
                call(cb -> client.put("/api/ledger/99", new JSONObject(), cb)));

        backend.stop();
        String down = call(cb -> client.delete("/api/ledger/1", cb));
        assertTrue(down.startsWith("error:"));
        assertFalse(down.contains("HTTP"));
    }
}
