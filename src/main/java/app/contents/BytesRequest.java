/*
 * Returns the raw response bytes unchanged, after the base request has screened out error JSON and
 * gunzipped the body.
 */
package app.contents;

import android.content.Context;

import org.json.JSONObject;

/**
 * コンテンツのレスポンスをbyte配列で取得する.
 */
public class BytesRequest extends ContentsRequest<byte[]> {

    public BytesRequest(Context context, String url) {
        super(context, url);
    }

    @Override
    protected byte[] parseBody(byte[] data, String dataString, JSONObject json) {
        return data;
    }
}
