/*
 * Serializable pairing of an area tag, a Shape and the state data applied to that shape. The id
 * accessors convert between an int and the Shape's stored id.
 */
package com.sysazo.trafficmap.data;

import com.sysazo.trafficmap.data.json.StateDataJson;
import com.sysazo.trafficmap.data.shape.Shape;

import java.io.Serializable;

public class TrafficMapShape implements Serializable {

    private static final long serialVersionUID = 1L;

    String mAreaTag;

    Shape mShape;

    StateDataJson.StateData mStateData;

    public String getAreaTag() {
        return mAreaTag;
    }

    /**
     * Converts the shape's id with Integer.valueOf, so mShape must already be set.
     */
    public int getId() {
        return Integer.valueOf(mShape.getId());
    }

    public Shape getShape() {
        return mShape;
    }

    public StateDataJson.StateData getStateData() {
        return mStateData;
    }

    public void setAreaTag(String areaTag) {
        mAreaTag = areaTag;
    }

    /**
     * Stores the id on the current shape as its decimal string, so 42 becomes "42"; setShape must
     * be called first.
     */
    public void setId(int id) {
        mShape.setId(String.valueOf(id));
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    public void setStateData(StateDataJson.StateData stateData) {
        mStateData = stateData;
    }

}
