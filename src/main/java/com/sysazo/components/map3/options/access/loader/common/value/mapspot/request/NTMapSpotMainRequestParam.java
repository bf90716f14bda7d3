/*
 * Identifies one map-spot request by mesh name, key and mesh scale, so that two requests for the
 * same mesh, key and scale compare equal and hash alike; the three values are fixed in the
 * constructor and read back through the getters.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotKey;

/**
 * A class holding parameters by which a request process can be identified.
 */
public class NTMapSpotMainRequestParam extends NTBaseRequestParams {

    /**
     * Must be non-null, because equals and hashCode dereference it without a check, and the same
     * holds for mKey.
     */
    @NonNull
    private final String mMeshName;
    @NonNull
    private final NTMapSpotKey mKey;
    @NonNull
    private final int mMeshScale;

    /**
     * Constructor
     *
     * @param meshName MeshName
     * @param key MapSpotKey
     * @param meshScale MeshScale
     */
    public NTMapSpotMainRequestParam(@NonNull String meshName, @NonNull NTMapSpotKey key, @NonNull int meshScale) {
        mMeshName = meshName;
        mKey = key;
        mMeshScale = meshScale;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof NTMapSpotMainRequestParam) {
            // instanceof also admits subclasses, and the private overload then compares only these
            // three fields.
            return equals((NTMapSpotMainRequestParam) o);
        }
        return false;
    }

    private boolean equals(NTMapSpotMainRequestParam param) {
        return mMeshName.equals(param.mMeshName)
                && mKey.equals(param.mKey)
                && mMeshScale == param.mMeshScale;
    }

    /**
     * Get MapSpotKey.
     *
     * @return MapSpotKey
     */
    @NonNull
    public NTMapSpotKey getKey() {
        return mKey;
    }

    /**
     * Get meshName.
     *
     * @return MeshName
     */
    @NonNull
    public String getMeshName() {
        return mMeshName;
    }

    /**
     * Get MeshScale.
     *
     * @return MeshScale
     */
    @NonNull
    public int getMeshScale() { return mMeshScale; }

    @Override
    public int hashCode() {
        // XOR over exactly the fields that equals compares keeps equal params hashing alike, as
        // required when they key a hash map.
        return mMeshName.hashCode()
                ^ mKey.hashCode()
                ^ mMeshScale;
    }

}
