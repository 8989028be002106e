package com.fenlevo.android.download;

/**
 * Callbacks of a {@link DownloadTask}. The {@link DownloadManager} delivers every one of them on
 * the Handler it was created with.
 */
public interface DownloadTaskListener {

    void queuedTask(DownloadTask task);

    void preDownload(DownloadTask task);

    void updateProcess(DownloadTask task);

    void finishDownload(DownloadTask task);

    /** The error is never null; no file is left under the task's name or its temporary name. */
    void errorDownload(DownloadTask task, Throwable error);

    void pausedDownload(DownloadTask task);

    void resumedDownload(DownloadTask task);

    void deletedDownload(DownloadTask task);
}
