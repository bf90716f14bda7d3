/*
 * Downloads a URL into a destination file by streaming the response into a sibling temporary file
 * and renaming that file on success. start records the target and builds a private request
 * subclass whose parseResponse replaces the base in-memory parsing, then forwards its callbacks to
 * a DownloadListener. Progress reports come from the loader's background thread while the file is
 * being written; the other listener calls come through the request callbacks. A non-null request
 * field marks a running download, and every terminal callback clears it and deletes the temporary
 * file.
 */
package app.contents;

import android.content.Context;

import com.sysazo.net.ContentsError;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpError;
import com.sysazo.util.FileUtil2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * レスポンスをファイルにダウンロードする.
 */
public class FileDownloader {

    /**
     * Detects an error JSON written in place of the expected content. Files over 10240 bytes are
     * treated as real content, and any read or parse failure means no error.
     */
    private static ContentsErrorValue parseErrorFile(final File file) {
        try {
            if (file.length() > 10240) {
                return null;
            }
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                String json = new String(FileUtil2.readBytes(is), "UTF-8");
                final JSONObject data = new JSONObject(json);
                if (ContentsError.isErrorJson(data)) {
                    return ContentsError.createInstance(data).getContentsErrorValue();
                }
            } finally {
                FileUtil2.closeInputStream(is);
            }
        } catch (Exception e) {
            /* ファイルがエラーでなければ無視 */
        }
        return null;
    }

    /**
     * 入力ストリームをファイルへコピーし、取得したサイズが指定の長さと一致したかを返す.
     */
    private static boolean copyStream(final InputStream in, final File out, final int bufferSize, final long length,
            final DownloadListener listener) {
        // Progress is reported before each write with the bytes written so far, then once more at
        // the end. For length 30000 and reads of 10240, 10240 and 9520 bytes, the calls are
        // (0,30000), (10240,30000), (20480,30000) and (30000,30000), and the result is true.
        int total = 0;
        try {
            final BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(out), bufferSize);
            try {
                int count = 0;
                final byte[] buff = new byte[bufferSize];
                while (true) {
                    count = in.read(buff);
                    if (count <= -1) {
                        break;
                    }

                    if (listener != null) {
                        listener.onDownloadProgress(total, length);
                    }
                    fos.write(buff, 0, count);
                    total += count;
                }
            } finally {
                fos.close();
            }
        } catch (final Exception e) {
            // Read and write failures are rethrown unchecked; FileRequest catches them and reports
            // a generic HttpError.
            throw new RuntimeException(e);
        }

        if (listener != null) {
            listener.onDownloadProgress(total, length);
        }

        // A body shorter or longer than Content-Length counts as failure even though the file was
        // written.
        return total == length;
    }

    private class FileRequest extends ContentsRequest<File> {

        FileRequest(Context context, String url) {
            super(context, url);
        }

        /**
         * Streams the body straight to the temporary file instead of buffering it, so the base
         * gzip handling, the error broadcast and parseBody are all bypassed.
         */
        @Override
        protected void parseResponse(Response response, LoadResult result) throws IOException {
            final ResponseBody body = response.body();

            final long length = body.contentLength();
            // An unknown length (-1) or an empty body fails up front, because the size check in
            // copyStream needs a positive expected length.
            if (length <= 0) {
                result.error = new HttpError();
                return;
            }
            final InputStream is = body.byteStream();
            try {
                if (!copyStream(is, tempFile, 10240, length, listener)) {
                    result.error = new HttpError();
                    return;
                }
            } catch (Exception e) {
                result.error = new HttpError();
                return;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            // Returns with the result left empty: no body is set and no error is recorded.
            if (isCancelled()) {
                // レスポンスの受け取りは完了しているが、出力前にキャンセルされた
                return;
            }

            if (tempFile.exists() && tempFile.length() > 0) {
                // A downloaded error JSON becomes a contents error, and the temporary file is not
                // renamed.
                final ContentsErrorValue contentsError = parseErrorFile(tempFile);
                if (contentsError != null) {
                    result.contentsError = contentsError;
                    return;
                }
                // outTmpFile names the same path as tempFile. The rename's return value is not
                // checked; success is judged only by outFile existing afterwards.
                final File outTmpFile = new File(tempFile.getParent(), tempFile.getName());
                outTmpFile.renameTo(outFile);
                if (outFile.exists()) {
                    result.body = outFile;
                }
            }
            // Any path that produced no file, including an empty or missing temporary file, ends
            // as a generic HttpError.
            if (result.body == null) {
                result.error = new HttpError();
            }
        }

        @Override
        protected File parseBody(byte[] data, String dataString, JSONObject json) {
            return null;
        }
    }

    /**
     * Both are set by start, and the temporary file sits in the destination's directory with an
     * underscore prefix. For example, maps/a.bin downloads to maps/_a.bin first.
     */
    private File outFile = null;
    private File tempFile = null;
    private FileRequest request;
    private DownloadListener listener = null;
    private Map<String, String> headers = null;

    /** 実行中のリクエストをキャンセルする. */
    public boolean cancel() {
        if (request != null) {
            return request.cancel();
        }
        return false;
    }

    /**
     * 状態をクリアし、中間ファイルを削除する.
     */
    private void clearState() {
        request = null;
        // Runs after every outcome. After a successful rename the temporary path no longer holds
        // the file, so the result stays in place.
        FileUtil2.deleteRecursively(tempFile);
    }

    /**
     * レスポンスをファイルにダウンロードする.
     *
     * @return リクエストの送信に成功した場合はtrue、エラーやリクエスト済みの場合はfalse
     */
    public boolean start(Context context, String url, File dstFile) {
        // Only one download runs per instance; a call made during one returns false and changes
        // nothing.
        if (request != null) { // running.
            return false;
        }
        this.outFile = dstFile;
        this.tempFile = new File(outFile.getParentFile(), "_" + outFile.getName());
        request = new FileRequest(context, url);
        if (headers != null) {
            // Custom headers replace the base request's cookie and default headers instead of
            // adding to them.
            request.setHeaders(headers);
        }
        request.setCallback(new ContentsRequest.RequestCallback<File>() {

            @Override
            public void onStartRequest() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }

            @Override
            public void onError(HttpError error) {
                clearState();
                if (listener != null) {
                    listener.onDownloadFailure(error);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                clearState();
                if (listener != null) {
                    listener.onDownloadContentsError(error);
                }
            }

            @Override
            public void onComplete(File file) {
                clearState();
                if (listener != null) {
                    listener.onDownloadFinish(file);
                }
            }

            @Override
            public void onCancel() {
                clearState();
                if (listener != null) {
                    listener.onDownloadCancel();
                }
            }
        });
        request.startGet(context);
        return true;
    }

    /**
     * ダウンロード処理中の通知を受け取るリスナーをセットする.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * リクエストにヘッダーを付加する.
     */
    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * ダウンロードのリスナー.
     */
    public static interface DownloadListener {

        /**
         * リクエスト開始時に呼ばれる.
         */
        void onDownloadStart();

        /**
         * データ取得中に呼ばれる.
         *
         * @param size     取得済みのデータサイズ
         * @param downSize 全体のデータサイズ
         */
        void onDownloadProgress(int size, long downSize);

        /**
         * データ取得完了時に呼ばれる.
         *
         * @param file 取得したデータのファイル
         */
        void onDownloadFinish(File file);

        /**
         * ダウンロード失敗時に呼ばれる.
         *
         * @param error エラーオブジェクト
         */
        void onDownloadFailure(HttpError error);

        /**
         * コンテンツエラーの場合に呼ばれる.
         *
         * @param error エラーオブジェクト
         */
        void onDownloadContentsError(ContentsErrorValue error);

        /**
         * ダウンロードキャンセル時に呼ばれる.
         */
        void onDownloadCancel();
    }
}
