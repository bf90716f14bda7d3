/*
 * Contract for switching map screen states and reporting the current map mode.
 */
package com.sysazo.map.state;

import android.os.Bundle;

import com.sysazo.map.MapDataType;

public interface IMapStateController {

    void init();

    boolean changeState(MapStateType mapStateType, Bundle args);

    MapDataType.MapMode getCurrentMapMode();

}
