/*
 * Volley string request that gunzips the response body before turning it into text.
 * parseNetworkResponse checks the Content-Encoding header and, only when it is gzip, replaces the
 * raw bytes with the output of gunzip. It turns a failed decompression into a ParseError. It then
 * decodes the bytes with the charset named in the headers. An unsupported charset still yields a
 * success, but with a null string.
 */
package com.sysazo.lib.webview;

import android.text.TextUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

/**
 * 文字列の{@link com.android.volley.Request}<br>
 * Content-Encodingがgzipの場合はGZIP解凍してから文字列に変換する
 */
class GzipStringRequest extends StringRequest {

    public GzipStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Stays null when the charset is unsupported; the success is still delivered, and
        // NTWebView's listener skips a null html.
        String parsed = null;
        try {
            byte[] responseBytes = response.data;
            // Gzip圧縮の場合は圧縮を解除
            boolean hasGzip = TextUtils.equals("gzip", response.headers.get("Content-Encoding"));
            // The match is exact and case-sensitive, so a value such as "GZIP" or "gzip, br"
            // leaves the bytes as they came.
            if (hasGzip) {
                responseBytes = gunzip(responseBytes);
                // gunzip returns null on any IOException, such as a body that is not valid gzip
                // despite the header, so the error listener runs instead of the success listener.
                if (responseBytes == null) {
                    return Response.error(new ParseError(response));
                }
            }
            // When Content-Type names no charset, Volley's default charset is used.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            parsed = new String(responseBytes, charset);
        } catch (UnsupportedEncodingException e) {
            // 未対応の文字コードの場合はnullを返す
        }
        // Cache metadata comes from the headers of the original response, whether or not the body
        // was decompressed.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * byteをGZIP解凍する
     *
     * @param bytes 解凍するbyte
     * @return 解凍されたbyte
     */
    private static byte[] gunzip(byte[] bytes) {
        GZIPInputStream is = null;
        try {
            is = new GZIPInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes)));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Reads in chunks of up to 1024 bytes until read returns -1; for example, 2500
            // decompressed bytes may arrive as reads of 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            byte[] result = os.toByteArray();
            os.close();
            return result;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing the gzip stream also closes the wrapped streams; a close failure is ignored
            // because the result is already taken.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }

}
