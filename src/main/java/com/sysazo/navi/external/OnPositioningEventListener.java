/*
 * Single-method callback that delivers each positioning update as NTPositioningData.
 */
package com.sysazo.navi.external;

import com.sysazo.components.positioning.location.NTPositioningData;

public interface OnPositioningEventListener {

    /**
     * 位置情報が更新されたことを通知する
     *
     * @param locationData 受信結果
     */
    void onChangePositioning(NTPositioningData locationData);
}
