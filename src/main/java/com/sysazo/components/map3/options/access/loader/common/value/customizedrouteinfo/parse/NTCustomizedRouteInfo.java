/*
 * Gson-mapped entry of a customized route that binds the JSON keys id, name, type and meshes to
 * fields. Every getter returns its field directly except getMeshNameList, which returns a new
 * empty list when meshes was absent.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.parse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NTCustomizedRouteInfo {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private String mType;

    @SerializedName("meshes")
    private List<String> mMeshNameList;

    public List<String> getMeshNameList() {
        return mMeshNameList == null ? new ArrayList<>() : mMeshNameList;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

}
