/*
 * Wraps a list of parsed customized route entries. create returns null only for a null list. An
 * empty list still yields an instance, and its getRouteIdList returns an empty list.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.parse.NTCustomizedRouteInfo;

import java.util.ArrayList;
import java.util.List;

public class NTCustomizedRouteInfoMainInfo {

    private final List<NTCustomizedRouteInfo> mCustomizedRouteInfoList;

    private NTCustomizedRouteInfoMainInfo(List<NTCustomizedRouteInfo> customizedRouteInfoList) {
        mCustomizedRouteInfoList = customizedRouteInfoList;
    }

    /**
     * Builds a new list on each call, with one id per entry in list order. Null ids from entries
     * are kept, so the result size always equals the entry count.
     */
    public List<String> getRouteIdList() {
        List<String> idList = new ArrayList<>();
        for (NTCustomizedRouteInfo info : mCustomizedRouteInfoList) {
            idList.add(info.getId());
        }
        return idList;
    }

    /**
     * NTCustomizedRouteInfoMainInfoを生成する。
     *
     * @return レスポンスデータ
     */
    public static NTCustomizedRouteInfoMainInfo create(List<NTCustomizedRouteInfo> customizedRouteInfoList) {
        if (customizedRouteInfoList == null) {
            return null;
        } else {
            return new NTCustomizedRouteInfoMainInfo(customizedRouteInfoList);
        }
    }


    @NonNull
    public List<NTCustomizedRouteInfo> getCustomizedRouteInfoList() {
        return mCustomizedRouteInfoList;
    }
}
