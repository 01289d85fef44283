/*
 * Catches uncaught exceptions for the whole process. init installs the singleton as the default
 * handler and keeps the one it replaces. Each crash is written to a timestamped log with the app
 * version, device data and stack trace, and is then passed on to that earlier handler. init must
 * run first, because it is the only place that installs the handler and sets the context the log
 * writer needs.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常日志保存：未捕获异常的堆栈和设备信息写入文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context mContext;
    private String mDir;
    /**
     * The handler that was installed before init; null when there was none.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * @param context
     * @param dir 日志目录，空则使用应用的crash目录
     */
    public void init(Context context, String dir) {
        // Keeps the application context when there is one, so the handler does not hold on to the
        // caller's Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDir = dir;
        // Without this check a second init would record this object as its own predecessor, and
        // uncaughtException would then call itself until the stack overflows.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is swallowed, so the crash still reaches the handler below.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        File dir;
        if (!TextUtils.isEmpty(mDir)) {
            dir = new File(mDir);
        } else {
            // getExternalFilesDir returns null when external storage is unavailable, hence the
            // fallback to the internal crash folder.
            dir = mContext.getExternalFilesDir("crash");
            if (dir == null) {
                dir = new File(mContext.getFilesDir(), "crash");
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names are precise to the second, so two crashes within one second share a file name and
        // the later write replaces the earlier file.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
        PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
        try {
            pw.println("time=" + time);
            try {
                // A failed package lookup still writes a versionName line, so the log keeps the
                // same layout.
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                pw.println("versionName=" + pi.versionName);
                pw.println("versionCode=" + pi.versionCode);
            } catch (Exception e) {
                pw.println("versionName=unknown");
            }
            pw.println("manufacturer=" + Build.MANUFACTURER);
            pw.println("model=" + Build.MODEL);
            pw.println("release=" + Build.VERSION.RELEASE);
            pw.println("sdk=" + Build.VERSION.SDK_INT);
            pw.println("thread=" + thread.getName());
            pw.println();
            ex.printStackTrace(pw);
        } finally {
            pw.close();
        }
    }
}
