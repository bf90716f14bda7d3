/*
 * Carries one set of sensor readings: lists of timestamped three-axis acceleration and
 * angular-velocity samples, plus pressure, angle and analysed sensor data. A Builder supplies
 * every value to the private constructor. The public no-arg constructor passes a fresh Builder, so
 * it yields empty sample lists, zero pressure and angle, and a new NTAnalyzedSensorData. The array
 * getters hand out newly allocated arrays, while the lists themselves stay internal.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;

import com.sysazo.components.sensor2.SensorSnapshot;

import java.util.ArrayList;
import java.util.List;

public class NTSensorData {
    /** 加速度のリスト */
    @NonNull
    private final List<AxisDataSet> mAcceles;
    /** 角速度のリスト */
    @NonNull
    private final List<AxisDataSet> mGyros;
    /** 気圧 */
    private final float mPressure;
    /** 角度 */
    private final float mAngle;
    /** 解析済みセンサデータ */
    private final NTAnalyzedSensorData mAnalyzedSensorData;

    @NonNull
    public AxisDataSet[] getAcceles() {
        // The array is sized to the list, so toArray fills and returns this same array. On an
        // empty list the zero-length array is returned as is. Each call allocates a new array.
        final AxisDataSet[] array = new AxisDataSet[mAcceles.size()];
        return mAcceles.isEmpty() ? array : mAcceles.toArray(array);
    }

    @NonNull
    public AxisDataSet[] getGyros() {
        final AxisDataSet[] array = new AxisDataSet[mGyros.size()];
        return mGyros.isEmpty() ? array : mGyros.toArray(array);
    }

    public float getPressure() {
        return mPressure;
    }

    public float getAngle() {
        return mAngle;
    }

    NTAnalyzedSensorData getAnalyzedSensorData() {
        return mAnalyzedSensorData;
    }

    public NTSensorData() {
        this(new NTSensorData.Builder());
    }

    /**
     * The builder's lists are stored by reference, not copied.
     */
    private NTSensorData(@NonNull final NTSensorData.Builder builder) {
        mPressure = builder.pressure;
        mAngle = builder.angle;
        mAcceles = builder.acceles;
        mGyros = builder.gyros;
        mAnalyzedSensorData = builder.analyzedSensorData;
    }

    /**
     * One timestamped x, y, z reading. All four fields are final, so a sample cannot change after
     * construction.
     */
    public static class AxisDataSet {
        private final long timestamp;
        private final float x;
        private final float y;
        private final float z;

        public AxisDataSet(final SensorSnapshot snapshot) {
            // 常に例外となる
            throw null;
        }

        public AxisDataSet(final long timestamp, final float x, final float y, final float z) {
            this.timestamp = timestamp;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public long getTimeStamp() {
            return timestamp;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }
    }

    public static class Builder {
        private float pressure = 0.0f;
        private float angle = 0.0f;
        private List<AxisDataSet> acceles = new ArrayList<>();
        private List<AxisDataSet> gyros = new ArrayList<>();
        private NTAnalyzedSensorData analyzedSensorData = new NTAnalyzedSensorData();
    }
}
