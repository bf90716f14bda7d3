/*
 * Downloads the first URL passed to execute into a target file on an AsyncTask worker thread,
 * sending the common request headers. Bytes are appended to whatever the file already holds.
 * Percent progress goes out through publishProgress. The outcome reaches DownloadCallback through
 * AsyncTask's main-thread hooks: onPostExecute calls onComplete or onFailure, and onCancelled
 * calls onCancel.
 */
package com.sysazo.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * onStart is called on the worker thread; the other methods are called from AsyncTask's
     * main-thread callbacks.
     */
    public interface DownloadCallback {
        void onStart();

        void onComplete(File targetFile);

        void onFailure();

        void onCancel();

        void onProgressUpdate(Integer... values);
    }

    private File targetFile = null;
    private Context appContext = null;

    private DownloadCallback callback = null;

    public FileDownloadTask(Context context, File targetFile, DownloadCallback callback) {
        this.appContext = context;
        this.targetFile = targetFile;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        if (callback != null) {
            // Runs on the background thread, before any connection is made.
            callback.onStart();
        }

        try {
            // Only urls[0] is used; a malformed URL throws MalformedURLException, an IOException,
            // and so ends as a failure.
            final URL url = new URL(urls[0]);
            final URLConnection connection = url.openConnection();

            // Add headers
            Map<String, String> headers = RequestHeaders.getHeaders(appContext, false);
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }

            connection.connect();

            final BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
            try {
                // Is -1 when the server sends no length; in that case no progress is published.
                final int targetFileSize = connection.getContentLength();
                final int bufferSize = 1024;
                final byte[] buffer = new byte[bufferSize];
                int readSize = 0;
                int downloadTotalSize = 0;

                // Append mode keeps any existing file content and writes new bytes after it,
                // through an 8192-byte buffer.
                final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile, true), bufferSize * 8);
                try {
                    // read returns -1 at end of stream, which ends the loop.
                    while ((readSize = inputStream.read(buffer)) > 0) {
                        downloadTotalSize += readSize;
                        outputStream.write(buffer, 0, readSize);
                        if (targetFileSize > 0) {
                            // Widening to long before multiplying by 100 keeps large totals from
                            // overflowing int; e.g. 512 of 2048 bytes → 25.
                            final int progress = (int) ((long) downloadTotalSize * 100 / targetFileSize);
                            publishProgress(progress);
                        }
                    }

                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // Any I/O error, whether connecting, reading or writing, reports FALSE, which leads to
            // onFailure.
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // The value is never null, because doInBackground returns only TRUE or FALSE.
        if (isSuccess) {
            if (callback != null) {
                callback.onComplete(targetFile);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (callback != null) {
            callback.onProgressUpdate(progress);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
