/*
 * Checks that an installed CrashHandler writes the uncaught throwable and a closing line into the
 * olog.txt file that Logger was pointed at. It also checks that it then passes the same throwable
 * to the handler that was the default before install. A recording handler is set first so that
 * install chains to it. The original default handler is restored afterwards.
 */
package com.soldelix.appcommon.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.winom.olog.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uncaughtExceptionFlushesTheLogAndReachesThePreviousHandler() throws Exception {
        Logger.init(folder.getRoot().getAbsolutePath());
        AtomicReference<Throwable> previous = new AtomicReference<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Must come before install(), so this recorder is the previous handler that CrashHandler
        // forwards to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
        try {
            CrashHandler.getInstance().install();
            IllegalStateException crash = new IllegalStateException("boom");
            Thread thread = new Thread(() -> {
                // Thrown on its own thread so it reaches the default uncaught-exception handler.
                // join() returns only after that handler has run, so the checks below see its
                // effects.
                throw crash;
            });
            thread.start();
            thread.join();

            // assertSame proves the very same throwable was forwarded, not a wrapper or copy.
            assertSame(crash, previous.get());
            String log = new String(Files.readAllBytes(new File(folder.getRoot(), "olog.txt").toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("IllegalStateException: boom"));
            assertTrue(log.contains("crashing, finish write log"));
        } finally {
            // Restoring the JVM-wide default keeps this test's handlers from catching failures in
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
