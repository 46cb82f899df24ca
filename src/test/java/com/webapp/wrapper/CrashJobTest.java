package com.webapp.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashJobTest extends JobTestBase {
    private Thread.UncaughtExceptionHandler before;

    /** CrashHandler installs itself once per process; each test here is a new process's start. */
    @Before
    public void newProcess() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aCrashIsLoggedAndUploadedAtTheNextStart() throws Exception {
        Throwable[] earlier = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> earlier[0] = ex);
        launch();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        File[] logs = new File(app.getFilesDir(), "crash_logs").listFiles();
        assertEquals(1, logs.length);
        assertTrue(Files.readString(logs[0].toPath()).contains("IllegalStateException: boom"));
        assertEquals("boom", earlier[0].getMessage());

        backend.stop();
        launch();
        settle();
        assertTrue("kept while the backend is away", logs[0].exists());

        backend = startStandIn();
        launch();
        waitFor("log uploaded and removed", () -> !logs[0].exists());
        assertTrue(Files.readString(dataDir.resolve("crash_logs").resolve(logs[0].getName()))
                .contains("IllegalStateException: boom"));
    }
}
