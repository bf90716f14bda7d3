/*
 * Holds the input for one lettering pass: a mesh name, a map spot request result and a style for
 * each spot. The constructor stores the mesh and result, then converts every parsed spot into an
 * NTMapSpotData and asks the style mapper for its style, filling the map the renderer later reads.
 * getMapSpotList repeats the conversion on each call instead of caching it, so each call yields
 * new spot instances built from the same parse data.
 */
package com.sysazo.components.map3.render.manager.mapspot.tool;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse.NTMapSpotParseData;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestResult;
import com.sysazo.components.map3.render.manager.mapspot.INTMapSpotLetteringStyleMapper;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTMapSpotLetteringRendererTask {

    @NonNull
    private String mMesh;
    @NonNull
    private NTMapSpotMainRequestResult mResult;
    @NonNull
    private Map<NTMapSpotData, NTMapSpotLetteringStyleInfo> mStyleInfoMap;

    public NTMapSpotLetteringRendererTask(@NonNull String mesh, @NonNull NTMapSpotMainRequestResult result, @NonNull INTMapSpotLetteringStyleMapper styleMapper) {
        mMesh = mesh;
        mResult = result;
        mStyleInfoMap = new HashMap<>();
        setUpStyleMap(styleMapper);
    }

    /**
     * Copies the parsed fields into a new spot: the fields from meshName to ntjCode are passed as
     * they are, null or not, while the fields from open24h onward are set only when present, so
     * absent ones keep whatever default the builder has.
     */
    private NTMapSpotData convertMapSpot(@NonNull NTMapSpotParseData data) {
        NTMapSpotData.Builder builder = NTMapSpotData.builder();
        builder.meshName(data.getMeshName());
        builder.tags(data.getTags());
        builder.relatedTags(data.getRelatedTags());
        builder.providerId(data.getProviderId());
        builder.spotId(data.getSpotId());
        builder.nodeId(data.getNodeId());
        builder.detailKeys(data.getDetailKeys());
        builder.name(data.getName());
        builder.dispCoordinate(data.getDispCoordinate());
        builder.searchCoordinate(data.getSearchCoordinate());
        builder.postalCode(data.getPostalCode());
        builder.address(data.getAddress());
        builder.phone(data.getPhone());
        builder.caption(data.getCaption());
        builder.contents(data.getContents());
        builder.realTimeInfo(data.getRealTimeInfo());
        builder.ntjCode(data.getNtjCode());
        if (data.getOpen24h() != null) { builder.open24h(data.getOpen24h()); }
        if (data.getGasPrice() != null) { builder.gasPrice(data.getGasPrice()); }
        if (data.getGasMembersPrice() != null) { builder.gasMembersPrice(data.getGasMembersPrice()); }
        if (data.getMileage() != null) { builder.mileage(data.getMileage()); }
        if (data.getSpeedCamera() != null) { builder.speedCamera(data.getSpeedCamera()); }
        if (data.getPoliceTrap() != null) { builder.policeTrap(data.getPoliceTrap()); }
        if (data.getParking() != null) { builder.parking(data.getParking()); }
        if (data.getFloor() != null) { builder.floor(data.getFloor()); }
        if (data.getSites() != null) { builder.siteData(data.getSites()); }
        if (data.getChargers() != null) { builder.chargerData(data.getChargers()); }
        if (data.getAccidentInfo() != null) { builder.accidentInfo(data.getAccidentInfo()); }
        return builder.build();
    }

    /**
     * Spots that compare equal overwrite one another's entry, and a null style from the mapper is
     * stored as is; the renderer skips any spot whose style lookup yields null.
     */
    private void setUpStyleMap(@NonNull INTMapSpotLetteringStyleMapper mapper) {
        for (NTMapSpotData mapSpot : getMapSpotList()) {
            if (mapSpot == null) continue;
            mStyleInfoMap.put(mapSpot, mapper.getStyle(mapSpot));
        }
    }

    @NonNull
    public List<NTMapSpotData> getMapSpotList() {
        // The list follows the parse result's spot list in order and size; an empty source gives
        // an empty list.
        List<NTMapSpotData> mapSpotDataList = new ArrayList<>();
        for (NTMapSpotParseData mapSpotParseData : mResult.getMainInfo().getMapSpotList()) {
            mapSpotDataList.add(convertMapSpot(mapSpotParseData));
        }
        return mapSpotDataList;
    }

    @NonNull
    public String getMesh() {
        return mMesh;
    }

    @NonNull
    public Map<NTMapSpotData, NTMapSpotLetteringStyleInfo> getStyleInfoMap() {
        // The live map is returned, so changes a caller makes are seen by every later reader.
        return mStyleInfoMap;
    }

}
