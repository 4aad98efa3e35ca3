/*
 * Downloads one URL to one file path on a worker thread. It reports to a DownloadCallback on the
 * main thread before the transfer starts, on each change of whole percent, and at the end with a
 * result flag and a message. The worker copies the stream in 4 KB chunks and polls the callback's
 * onCancel between chunks. When the transfer is stopped or fails, it deletes the partial file.
 */
package com.zalraria.widget.upgrade;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file in the background: execute(url, saveFilePath). The callback is told before the
 * download, of each new whole percent, and at the end; it can stop the download through onCancel.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private DownloadCallback callback;
    /**
     * Holds the reason for a failed or stopped download and is passed to onCompleted; it stays
     * null on success.
     */
    private String message;

    public DownloadAsyncTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onDownloadPreare();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection conn = null;
        File target = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                message = "下载失败：" + conn.getResponseCode();
                return false;
            }
            // A length of -1 (unknown) or 0 turns off progress reports but does not stop the
            // download.
            int length = conn.getContentLength();
            File file = new File(params[1]);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            // Set only after the output stream has opened, so a failure before that point has no
            // file to delete.
            target = file;
            try {
                byte[] buffer = new byte[4096];
                long count = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked before each chunk is written, so the chunk just read
                    // is dropped.
                    if (callback.onCancel()) {
                        message = "下载已取消";
                        break;
                    }
                    out.write(buffer, 0, read);
                    count += read;
                    if (length > 0) {
                        // count is a long, so count * 100 cannot overflow for files larger than
                        // about 21 MB. For example, 8192 of 10000 bytes gives 81, and each percent
                        // is published once.
                        int progress = (int) (count * 100 / length);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (message != null) {
                file.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            if (target != null) {
                target.delete();
            }
            message = "下载失败，请检查网络";
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onChangeProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onCompleted(result, message);
    }
}
