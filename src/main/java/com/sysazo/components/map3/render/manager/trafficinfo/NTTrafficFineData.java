/*
 * Holds a fine traffic record of road type, detailed road type and jam type. It is built through
 * the nested Builder and then only read. equals looks only at road type and jam type, so two
 * records that differ only in detailed road type count as equal.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.map3.config.NTMapDataType;

public class NTTrafficFineData {

    private NTMapDataType.NTTrafficRoadType mRoadType;
    private NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
    private NTMapDataType.NTTrafficCongestionType mJamType;

    /**
     * Each setter returns this Builder so calls chain. Fields never set stay null in the built
     * object.
     */
    public static final class Builder {

        private NTMapDataType.NTTrafficRoadType mRoadType = null;
        private NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
        private NTMapDataType.NTTrafficCongestionType mJamType;

        public NTTrafficFineData build() {
            return new NTTrafficFineData(this);
        }

        public Builder detailRoadType(NTMapDataType.NTTrafficDetailRoadType detailRoadType) {
            this.mDetailRoadType = detailRoadType;
            return this;
        }

        public Builder jamType(NTMapDataType.NTTrafficCongestionType jamType) {
            this.mJamType = jamType;
            return this;
        }

        public Builder roadType(NTMapDataType.NTTrafficRoadType roadType) {
            this.mRoadType = roadType;
            return this;
        }

    }

    @Override
    public boolean equals(Object data) {
        if (data == null) {
            return false;
        }
        if (!(data instanceof NTTrafficFineData)) {
            return false;
        }
        NTTrafficFineData other = (NTTrafficFineData) data;
        // Enum constants compare by reference, and null matches null. The detailed road type is
        // not compared.
        if (mRoadType != other.mRoadType) {
            return false;
        }
        if (mJamType != other.mJamType) {
            return false;
        }
        return true;
    }

    /**
     * Copies the three Builder fields once, so later Builder changes do not reach this object.
     */
    private NTTrafficFineData(final Builder builder) {
        mRoadType = builder.mRoadType;
        mDetailRoadType = builder.mDetailRoadType;
        mJamType = builder.mJamType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public NTMapDataType.NTTrafficDetailRoadType getDetailRoadType() {
        return mDetailRoadType;
    }

    public NTMapDataType.NTTrafficCongestionType getJamType() {
        return mJamType;
    }

    public NTMapDataType.NTTrafficRoadType getRoadType() {
        return mRoadType;
    }

}
