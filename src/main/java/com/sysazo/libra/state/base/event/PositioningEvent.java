/*
 * A state event carrying positioning data and a datum under class-private keys. Only the data has
 * a getter; the datum is stored, but no getter here returns it.
 */
package com.sysazo.libra.state.base.event;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.positioning.location.NTPositioningData;

public class PositioningEvent extends StateEvent {
    public static final int typeId = StateEvent.generateUniqueInteger();

    private static final int dataKey = StateEvent.generateUniqueInteger();
    private static final int datumKey = StateEvent.generateUniqueInteger();

    public PositioningEvent(NTPositioningData data, NTDatum datum) {
        super(typeId);
        addParam(dataKey, data);
        addParam(datumKey, datum);
    }

    public NTPositioningData getPositioningData() {
        return (NTPositioningData) getParam(dataKey);
    }

}
