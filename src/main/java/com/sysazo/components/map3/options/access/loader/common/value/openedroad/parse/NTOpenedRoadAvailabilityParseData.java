/*
 * Holds the mesh name lists that Gson fills from the scale2 and scale3 keys of an opened-road
 * availability response. Each getter returns its list as deserialized, or null when that key was
 * absent.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad.parse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NTOpenedRoadAvailabilityParseData implements Serializable {

    @SerializedName("scale2")
    private List<String> mScale2MeshNames;

    @SerializedName("scale3")
    private List<String> mScale3MeshNames;

    public List<String> getScale2MeshNames() {
        return mScale2MeshNames;
    }

    public List<String> getScale3MeshNames() {
        return mScale3MeshNames;
    }
}
