/*
 * A Volley request that gathers the named entries of a response into a list of NTLandmark3DBuffer
 * and hands that list to the success listener. onParseStart must run before onParseEntry, because
 * it creates the list that entries are added to.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark3d;

import com.android.volley.DefaultRetryPolicy;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.map3.options.access.loader.INTLandmark3DLoader;

import app.http.HeaderProvider;
import map.request.MapRequest;
import map.request.PrioritizedTypedRequest;

import java.util.LinkedList;
import java.util.List;

public class NTLandmark3DRequest extends PrioritizedTypedRequest<List<INTLandmark3DLoader.NTLandmark3DBuffer>> {

    protected List<INTLandmark3DLoader.NTLandmark3DBuffer> mLandmark3DList;
    /**
     * 300000 ms, or five minutes. The retry policy allows one retry, and a backoff multiplier of 1
     * keeps the same timeout for that retry.
     */
    private static final int TIMEOUT_MS = 10000 * 30;

    public NTLandmark3DRequest(String url, HeaderProvider header, BaseWebRequest.SuccessListener<List<INTLandmark3DLoader.NTLandmark3DBuffer>> listener, BaseWebRequest.ErrorListener errorListener, MapRequest.OnCancelListener cancelListener) {
        super(url, header, listener, errorListener, cancelListener);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1F));
    }

    @Override
    protected List<INTLandmark3DLoader.NTLandmark3DBuffer> getSuccessResponse() {
        return mLandmark3DList;
    }

    @Override
    protected boolean onParseEntry(String entryName, byte[] entryBuffer) {
        mLandmark3DList.add(new INTLandmark3DLoader.NTLandmark3DBuffer(entryName, entryBuffer));
        return true;
    }

    @Override
    protected void onParseStart() {
        // A fresh list for each parse keeps entries from an earlier parse out of the result.
        mLandmark3DList = new LinkedList<>();
    }
}
