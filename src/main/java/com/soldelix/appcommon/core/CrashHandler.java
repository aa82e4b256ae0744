/*
 * Process-wide handler for uncaught exceptions. install records the current default handler and
 * puts this singleton in its place. Each crash is logged and flushed, then passed to the recorded
 * handler, or the process is killed when none was recorded.
 */
package com.soldelix.appcommon.core;

import com.winom.olog.Logger;

/**
 * 异常拦截器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Thread.UncaughtExceptionHandler previousHandler;
    static CrashHandler instance;

    private CrashHandler() {
    }

    /**
     * The single instance is created on the first call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void install() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (flushLogBeforeCrash(ex)) {
            return;
        }

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process is killed and exit code 1 is requested as a
            // fallback.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Errors while logging are swallowed so they cannot replace the original crash; a null
     * throwable skips logging. It returns false after logging, so uncaughtException goes on to
     * delegate.
     */
    boolean flushLogBeforeCrash(Throwable throwable) {
        if (null == throwable) {
            return false;
        }
        try {
            Logger.error("LogFlusherBeforeCrash", throwable);
            Logger.info("LogFlusherBeforeCrash",
                    "crashing, finish write log");
            Logger.flush();
        } catch (Exception e) {
            // all error can be ignore
        }
        return false;
    }
}
