/*
 * Immutable annotation info built through a nested builder. The builder collects the type,
 * location, label and node id, and build copies its current values into a new object.
 */
package com.sysazo.components.map3.render.manager.annotation;


/**
 * 注記をタップした時に通知する注記の情報.
 */
public class NTAnnotationData {

    private final String mType;
    private final int mLat;
    private final int mLon;
    private final String mLabel;
    private final String mNodeId;

    /**
     * Only the builder can create instances, because this constructor is private.
     */
    private NTAnnotationData(Builder builder) {
        mType = builder.mType;
        mLat = builder.mLat;
        mLon = builder.mLon;
        mLabel = builder.mLabel;
        mNodeId = builder.mNodeId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String mType;
        private int mLat;
        private int mLon;
        private String mLabel;
        private String mNodeId;

        /**
         * A builder can be had only through builder(), because this constructor is private.
         */
        private Builder() {
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }

        /**
         * 位置(ミリ秒).
         */
        public Builder location(int lat, int lon) {
            mLat = lat;
            mLon = lon;
            return this;
        }

        public Builder label(String label) {
            mLabel = label;
            return this;
        }

        public Builder nodeId(String nodeId) {
            mNodeId = nodeId;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values. Fields never set stay
         * null or 0, and the builder can be changed and reused between builds.
         */
        public NTAnnotationData build() {
            return new NTAnnotationData(this);
        }
    }
}
