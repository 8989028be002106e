package com.fenlevo.android.download;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs download tasks on background threads, a few at a time; the others wait in order.
 * Listener callbacks are posted on the Handler given here.
 */
public class DownloadManager {

    private static final int MAX_RUNNING = 3;

    private final Handler mHandler;
    private final ThreadPoolExecutor mExecutor;

    public DownloadManager(Context context, Handler handler) {
        mHandler = handler;
        mExecutor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "download");
                    thread.setDaemon(true);
                    return thread;
                });
        // Idle threads end, so a manager that is no longer used holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void addTask(DownloadTask task) {
        task.queued();
        mExecutor.execute(task);
    }

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
