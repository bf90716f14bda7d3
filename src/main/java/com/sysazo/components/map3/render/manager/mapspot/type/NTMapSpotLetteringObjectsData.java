/*
 * Holds one request's lettering objects and turns them into GL spot labels a few at a time.
 * convertObjectToLabel is meant to be called repeatedly. Each call creates labels from
 * mCreatingIndex onward until a time budget runs out, appends them to the created list in object
 * order, and returns true once every object has been handled.
 */
package com.sysazo.components.map3.render.manager.mapspot.type;

import android.content.Context;

import androidx.annotation.NonNull;

import app.pool.GlTexture;
import app.pool.RefCountCache;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import map.spot.label.SpotLabel;

public class NTMapSpotLetteringObjectsData {

    // Time budget per call for creating labels, in nanoseconds.
    private static final float TEXTURE_CREATE_TIME = 3000000f;

    @NonNull
    private final String mMesh;
    private final long mRequestId;
    @NonNull
    private final List<NTMapSpotLetteringObject> mMapSpotLetteringObjectList;
    @NonNull
    private final List<SpotLabel> mMapSpotLetteringLabelList;

    /**
     * Index of the next object to convert; it only grows, and it equals the object count once
     * conversion is done.
     */
    private int mCreatingIndex = 0;

    public NTMapSpotLetteringObjectsData(long requestId, @NonNull String mesh, @NonNull List<NTMapSpotLetteringObject> objectList) {
        mRequestId = requestId;
        mMesh = mesh;
        mMapSpotLetteringObjectList = objectList;
        mMapSpotLetteringLabelList = new ArrayList<>(objectList.size());
    }

    /**
     * スポットラベル用のオブジェクトからラベルに変換する
     */
    public boolean convertObjectToLabel(GL11 gl, Context context, GlTexture glTexture, RefCountCache poiCache) {
        // An empty object list counts as complete at once, since the index of zero already equals
        // its size.
        if (mCreatingIndex == mMapSpotLetteringObjectList.size()) return true;

        long startTime = System.nanoTime();
        for (int i = mCreatingIndex; i < mMapSpotLetteringObjectList.size(); i++) {
            // The budget is 3,000,000 ns, that is 3 ms, checked before each label, so a label that
            // overruns is still finished and the next call resumes at the stored index.
            if (System.nanoTime() - startTime > TEXTURE_CREATE_TIME) return false;

            // The index advances before creation, so an object whose create call throws is not
            // retried on the next call.
            mCreatingIndex++;
            SpotLabel label = SpotLabel.create(gl, mMapSpotLetteringObjectList.get(i), context, glTexture, poiCache);
            mMapSpotLetteringLabelList.add(label);
        }
        return true;
    }

    @NonNull
    public List<SpotLabel> getCreatedLabelList() {
        return mMapSpotLetteringLabelList;
    }

    @NonNull
    public String getMesh() {
        return mMesh;
    }

    @NonNull
    public List<NTMapSpotLetteringObject> getOriginalObjectList() {
        return mMapSpotLetteringObjectList;
    }

    public long getRequestId() {
        return mRequestId;
    }

}
