/*
 * Builds the spot report URL from an optional name, phone number, spot id, provider id, node id
 * and address code. The setters store raw values and return the builder for chaining.
 * getSpotReportUrl writes each non-empty value as a query parameter. setSpotIds splits a combined
 * id string into its provider and spot parts.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * スポット情報のURL作成ビルダー
 */

public class SpotReportUrlBuilder {
    private String name;
    private String tel;
    private String spotId;
    private String provId;
    private String nodeId;
    private String addressCode;


    public SpotReportUrlBuilder() {
        name = null;
        tel = null;
        spotId = null;
        provId = null;
        nodeId = null;
        addressCode = null;
    }

    /**
     * 名称を設定する
     *
     * @param name
     * @return
     */
    public SpotReportUrlBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 電話番号を設定する
     * @param tel
     * @return
     */
    public SpotReportUrlBuilder setTel(String tel) {
        this.tel = tel;
        return this;
    }

    /**
     * スポットIDを設定する
     *
     * @param spotId
     * @return
     */
    public SpotReportUrlBuilder setSpotIdAndProvId(String spotId, String provId) {
        // Both ids are replaced together, so passing null for one clears it.
        this.spotId = spotId;
        this.provId = provId;
        return this;
    }

    /**
     * スポットIDを設定する
     *
     * @param spotIds
     * @return
     */
    public SpotReportUrlBuilder setSpotIds(final String spotIds){
        // Null or empty input clears both ids. Otherwise the text is split on '-' and used only
        // when exactly two parts result: the first becomes the provider id and the second the spot
        // id. For example "12-345" gives provId 12 and spotId 345, while "1-2-3" or "123" leave
        // the previous ids unchanged.
        if (TextUtils.isEmpty(spotIds)){
            setSpotIdAndProvId(null, null);
        } else {
            final String[] ids = TextUtils.split(spotIds, "-");
            if ((ids != null) && (ids.length == 2)){
                setSpotIdAndProvId(ids[1], ids[0]);
            }
        }
        return this;
    }

    /**
     * ノードidを設定する
     *
     * @param nodeId
     * @return
     */
    public SpotReportUrlBuilder setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    /**
     * 住所コードを設定する
     *
     * @param addressCode
     * @return
     */
    public SpotReportUrlBuilder setAddressCode(String addressCode) {
        this.addressCode = addressCode;
        return this;
    }

    public String getSpotReportUrl(final Context context) {
        final Uri.Builder uriBuilder = ContentsUrl.SPOT_REPORT.getUriBuilder(context);
        // Null and empty values are both omitted; parameters appear in this fixed order.
        if (!TextUtils.isEmpty(name)) uriBuilder.appendQueryParameter("name", name);
        if (!TextUtils.isEmpty(tel)) uriBuilder.appendQueryParameter("tel", tel);
        if (!TextUtils.isEmpty(spotId)) uriBuilder.appendQueryParameter("spotId", spotId);
        if (!TextUtils.isEmpty(provId)) uriBuilder.appendQueryParameter("provId", provId);
        if (!TextUtils.isEmpty(nodeId)) uriBuilder.appendQueryParameter("nodeId", nodeId);
        if (!TextUtils.isEmpty(addressCode)) uriBuilder.appendQueryParameter("addressCode", addressCode);
        return uriBuilder.build().toString();
    }
}
