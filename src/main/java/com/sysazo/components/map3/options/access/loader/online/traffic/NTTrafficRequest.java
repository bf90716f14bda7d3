/*
 * Turns a traffic response delivered as named entries into a list of NTTrafficResponse values.
 * onParseStart makes a fresh list, onParseEntry files each entry by the suffix of its name, and
 * getSuccessResponse returns the list for the success listener.
 */
package com.sysazo.components.map3.options.access.loader.online.traffic;

import android.text.TextUtils;

import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.options.access.loader.online.traffic.value.NTTrafficResponse;

import app.http.HeaderProvider;

import map.request.MapRequest;
import map.request.PrioritizedTypedRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渋滞取得リクエスト
 */
@Deprecated
public class NTTrafficRequest extends PrioritizedTypedRequest<List<NTTrafficResponse>> {

    private static final float VFORMAT_BACKOFF_MULT = 1.0f;
    private static final int VFORMAT_MAX_RETRIES = 2;
    private static final int VFORMAT_TIMEOUT_MS = 2500;

    private static final String MARS_HEADER_SUFIX = ".json";
    private static final String MARS_VICS_SUFIX = "_vics.mesh";
    private static final String MARS_PROBE_SUFIX = "_probe.mesh";
    private static final String MARS_TRAFFIC_SUFIX = "_icon.json";

    private final static String JSON_TRAFFIC_TIME = "traffic-time";

    /**
     * Created anew in onParseStart, so onParseEntry depends on that call coming first.
     */
    private List<NTTrafficResponse> mVFormatList;

    private String mHaderDate = "";

    /**
     * Traffic request constructor.
     *
     * @param url             url.
     * @param headerProvider  HTTPヘッダ付加処理.
     * @param successListener 成功処理.
     * @param errorListener   失敗処理.
     * @param cancelListener  キャンセル処理.
     */
    public NTTrafficRequest(final String url, final HeaderProvider headerProvider, final BaseWebRequest.SuccessListener<List<NTTrafficResponse>> successListener, final BaseWebRequest.ErrorListener errorListener, final MapRequest.OnCancelListener cancelListener) {
        super(url, headerProvider, successListener, errorListener, cancelListener);
    }

    @Override
    protected boolean onParseEntry(final String name, final byte[] entry) {
        // The mesh name is the text before the first underscore, so "A_vics.mesh" gives "A".
        final String[] splitFileName = name.split("_");
        // "_icon.json" is tested before the ".json" header check because these names also contain
        // ".json" and would otherwise be read as headers.
        if (name.endsWith(MARS_TRAFFIC_SUFIX)) {
            mVFormatList.add(new NTTrafficResponse(NTTrafficResponse.NTTrafficFromatType.TRAFFIC, splitFileName[0], entry));
        } else if (name.contains(MARS_VICS_SUFIX)) {
            mVFormatList.add(new NTTrafficResponse(NTTrafficResponse.NTTrafficFromatType.VICS, splitFileName[0], entry));
        } else if (name.contains(MARS_PROBE_SUFIX)) {
            mVFormatList.add(new NTTrafficResponse(NTTrafficResponse.NTTrafficFromatType.PROBE, splitFileName[0], entry));
        } else if (name.contains(MARS_HEADER_SUFIX)) {
            mHaderDate = "";
            // The traffic-time value is stored in the mesh-name field with a null buffer. A header
            // that is empty or lacks that key adds nothing. Names that match no suffix add nothing
            // either.
            final String headerJson = new String(entry);
            if (!TextUtils.isEmpty(headerJson)) {
                try {
                    final JSONObject jsonObject = new JSONObject(headerJson);
                    if (jsonObject.has(JSON_TRAFFIC_TIME)) {
                        final String trafficTime = jsonObject.getString(JSON_TRAFFIC_TIME);
                        mVFormatList.add(new NTTrafficResponse(NTTrafficResponse.NTTrafficFromatType.HEADER, trafficTime, null));
                    }
                } catch (JSONException e) {
                    // Returns true here as in every branch, so a header that is not valid JSON is
                    // handled like one without a time.
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    protected List<NTTrafficResponse> getSuccessResponse() {
        return mVFormatList;
    }

    @Override
    protected void onParseStart() {
        mVFormatList = new LinkedList<NTTrafficResponse>();
    }

}
