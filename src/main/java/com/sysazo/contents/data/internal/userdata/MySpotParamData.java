/*
 * Pairs a MySpot with an integer record ID so both travel together as one serializable value.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイスポットのデータ受け渡し用のモデルです.
 * 
 */
public class MySpotParamData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int recordId;

    public MySpot mySpot;

    public MySpotParamData(int recordId, MySpot mySpot) {
        super();
        this.recordId = recordId;
        this.mySpot = mySpot;
    }
}
