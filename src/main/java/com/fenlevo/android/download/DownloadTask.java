/*
 * Each task is a Runnable fed to DownloadManager's thread pool. addTask calls queued() first, then
 * a pool thread calls run(), which connects, streams the body into the temporary file, checks its
 * length and renames it. Every listener call goes through DownloadManager.post, so the listener
 * runs on the manager's Handler and not on the download thread. The calls come in the order
 * queuedTask, preDownload, zero or more updateProcess, then finishDownload or errorDownload.
 */
package com.fenlevo.android.download;

import android.content.Context;

import com.fenlevo.android.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one URL over HTTP(S) into the folder {@code path}, under the URL's last path segment.
 * The data is written to that name plus ".tmp" and renamed when complete, so the file appears
 * under its name only when it is whole. A failed download leaves no file.
 */
public class DownloadTask implements Runnable {

    private static final String TEMP_SUFFIX = ".tmp";
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT_MS = 30000;

    private final DownloadManager mManager;
    private final DownloadTaskListener mListener;
    private final URL mUrl;
    private final File mFile;
    private final File mTempFile;

    public DownloadTask(Context context, DownloadManager manager, String url, String path,
                        DownloadTaskListener listener) throws MalformedURLException {
        mManager = manager;
        mListener = listener;
        mUrl = new URL(url);
        String urlPath = mUrl.getPath();
        String name = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            throw new MalformedURLException("No file name in " + url);
        }
        mFile = new File(path, name);
        mTempFile = new File(path, name + TEMP_SUFFIX);
    }

    /**
     * Posted from the caller's thread before the executor gets the task, so queuedTask reaches the
     * Handler ahead of preDownload.
     */
    void queued() {
        mManager.post(() -> mListener.queuedTask(this));
    }

    @Override
    public void run() {
        mManager.post(() -> mListener.preDownload(this));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            // getContentLength gives -1 when the server sends no length, and every check on total
            // below is then skipped.
            long total = connection.getContentLength();
            if (total > 0 && total > StorageUtils.getAvailableStorage()) {
                throw new IOException("Not enough storage for " + mFile.getName());
            }
            long done = 0;
            int percent = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(mTempFile)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress is reported when the whole percent changes, not for every block.
                    if (total > 0 && done * 100 / total > percent) {
                        // With total = 100000, a first read of 8192 bytes gives 819200 / 100000 =
                        // 8, so percent jumps from 0 to 8 and one update is posted.
                        percent = (int) (done * 100 / total);
                        mManager.post(() -> mListener.updateProcess(this));
                    }
                }
            }
            // Only a known length is checked; with no length, any number of bytes counts as
            // complete.
            if (total > 0 && done != total) {
                throw new IOException("Incomplete download of " + mUrl + ": " + done + " of " + total);
            }
            if (!mTempFile.renameTo(mFile)) {
                throw new IOException("Cannot rename " + mTempFile + " to " + mFile);
            }
            mManager.post(() -> mListener.finishDownload(this));
        } catch (Exception e) {
            // Runs for every failure, including the HTTP, storage, length and rename checks above.
            mTempFile.delete();
            mManager.post(() -> mListener.errorDownload(this, e));
        } finally {
            // Null when openConnection itself threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
