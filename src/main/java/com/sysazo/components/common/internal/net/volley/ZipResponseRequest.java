/*
 * Reads a response body, after any gzip decoding, as a ZIP archive and hands each entry to the
 * subclass, which builds the result. In each parse, onParseStart runs first, then onParseEntry
 * once per entry in archive order, then getSuccessResponse after the last entry. The charset from
 * the response headers is kept for getCharset during that parse. A false from onParseEntry or any
 * exception ends parsing with a ParseError.
 */
package com.sysazo.components.common.internal.net.volley;

import com.android.volley.ParseError;
import com.android.volley.Response;

import app.http.HeaderProvider;
import com.android.volley.toolbox.HttpHeaderParser;
import app.util.BytePool;
import app.util.NTLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIPファイルを解凍してレスポンスを取得するリクエスト
 *
 */
public abstract class ZipResponseRequest<T> extends BaseWebRequest<T> {
    private static final String TAG = BaseWebRequest.class.getSimpleName();

    /**
     * Set at each parse before any entry is read, so subclasses can use it inside onParseEntry.
     */
    private String mCharset;

    public ZipResponseRequest(String url, HeaderProvider webRequestListener, SuccessListener<T> successListener, ErrorListener errorListener) {
        super(url, webRequestListener, successListener, errorListener);
    }

    protected abstract void onParseStart();

    /**
     * エントリを解析する.
     * エントリの解析に問題が発生した場合、falseを返すことで解析を中断してレスポンスの返却をおこなう。
     *
     * @return 正常に解析ができた場合はtrue、呼び出し元の都合により中断した場合false
     */
    protected abstract boolean onParseEntry(String entryName, byte[] entryData);

    protected abstract T getSuccessResponse();

    /**
     * レスポンスヘッダから取得した文字コード
     */
    protected String getCharset() {
        return mCharset;
    }

    @Override
    protected Response<T> parseNTNetworkResponse(NetworkResponseWrapper response) {
        onParseStart();

        ZipInputStream zipStream = null;
        try {
            mCharset = HttpHeaderParser.parseCharset(response.getResponseHeaders());

            byte[] decompressedResponse = response.getDecodedBody();
            zipStream = new ZipInputStream(new ByteArrayInputStream(decompressedResponse));
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                byte[] buffer = BytePool.readStream(zipStream, (int) entry.getSize());
                boolean isSuccess = onParseEntry(entry.getName(), buffer);
                if (!isSuccess) {
                    return Response.error(new ParseError());
                }
                zipStream.closeEntry();
            }
        } catch (Exception e) {
            return Response.error(new ParseError());
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
        }

        return Response.success(getSuccessResponse(), response.getCacheEntry());
    }
}
