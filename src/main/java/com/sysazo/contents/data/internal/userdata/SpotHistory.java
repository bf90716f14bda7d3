/*
 * Serializable history entry for a spot with the same descriptive fields as MySpot except the
 * folder, plus a record ID. The constructor sets only the record ID and the name, leaving the
 * other strings null and the coordinates zero.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイスポットの履歴用データ受け渡しモデルです.
 * 
 */
public class SpotHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名称. */
    public String name;

    /** 電話番号. */
    public String tel;

    /** 経度. */
    public int lon;

    /** 緯度. */
    public int lat;

    /** 住所. */
    public String address;

    /** 備考. */
    public String note;

    /** 広告ID. */
    public String advId;

    /** カテゴリコード. */
    public String cateCode;

    /** ノードID. */
    public String nodeId;

    /** プロバイダ情報. */
    public String provId;

    /** スポットID. */
    public String spotId;

    /** レコードID. */
    public int recordId;

    public SpotHistory(int record, String name) {
        recordId = record;
        this.name = name;
    }
}
