/*
 * Holds the latest sensor readings for CSV export. Accelerometer and gyroscope samples go into two
 * 20-slot ring buffers, each stamped with an adjustable clock when added. Each export walks its
 * ring from the oldest slot and converts every real sample through NTSensorDataCsvConverter. It
 * then refills the ring with placeholder samples whose values are 1, which the next export skips.
 * A separate slot keeps the latest heading, and every method locks on the instance.
 */
package com.sysazo.components.positioning.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import app.location2.LocationSample;
import app.location3.PositionFix;
import heading.HeadingSample;

import java.util.Date;

/**
 * センサーデータを保持するクラス.
 */
public class SensorDataBuffer {
    /**
     * Ring capacity. Export arrays shorter than this are rejected.
     */
    private static final int DATA_SIZE = 20;
    /**
     * Zero means no clock correction is applied.
     */
    private long timeOffset = 0;
    private long offsetSetTime = 0;
    private final LocationSample[] accelBuffer = new LocationSample[DATA_SIZE];
    private int accelIndex = 0;
    private final PositionFix[] gyroBuffer = new PositionFix[DATA_SIZE];
    private int gyroIndex = 0;
    private HeadingSample latestData;
    /**
     * getAccuracy returns this value until setAccuracyInfo is called.
     */
    private float accuracy = Float.MIN_NORMAL;
    private Date updateTime = new Date(System.currentTimeMillis());

    SensorDataBuffer() {
        // Fills both rings with placeholders, so no slot is ever null when an export reads it.
        resetAccelBuffer();
        resetGyroBuffer();
    }

    /**
     * Once an offset is set, the offset acts as the time at which it was set, advanced by the time
     * elapsed since then. An offset of 5000 read 200 ms after setTimeOffset gives 5200.
     */
    private long adjustedTime() {
        // Use offset only if time set.
        return timeOffset != 0
              ? System.currentTimeMillis() - offsetSetTime + timeOffset
              : System.currentTimeMillis();
    }

    /**
     * 前回exportAccelCsv()実行時からのデータのCSV文字列を配列に受け取る.
     *
     * @param result 受け取り配列(20以上の配列) CSV文字列はシステムから取得した時間で生成される
     * @return 格納した配列の要素数
     */
    synchronized int exportAccelCsv(@Size(min = DATA_SIZE) String[] result) {
        // An array that is too short returns 0 and leaves the buffer as it is.
        if (result.length < DATA_SIZE) {
            return 0;
        }
        // The write index points at the oldest slot, so the output runs from oldest to newest.
        int cursor = accelIndex;
        int count = 0;
        for (int i = 0; i < DATA_SIZE; i++) {
            if (cursor >= DATA_SIZE) {
                cursor = 0;
            }
            LocationSample sample = accelBuffer[cursor];
            // Any sample whose latitude, longitude or accuracy equals 1 is treated as a
            // placeholder and skipped.
            if (sample.getLatitude() == 1 || sample.getLongitude() == 1 || sample.getAccuracy() == 1) {
                cursor++;
                continue;
            }
            result[count++] = NTSensorDataCsvConverter.accelToCsv(accelBuffer[cursor]);
            cursor++;
        }
        // Clearing after export means the next call returns only samples added since this one.
        resetAccelBuffer();
        return count;
    }

    /**
     * 前回exportGyroCsv()実行時からのデータのCSV文字列を配列に受け取る.
     *
     * @param result 受け取り配列(20以上の配列) CSV文字列はシステムから取得した時間で生成される
     * @return 格納した配列の要素数
     */
    synchronized int exportGyroCsv(@Size(min = DATA_SIZE) String[] result) {
        if (result.length < DATA_SIZE) {
            return 0;
        }
        // Works the same way as the accelerometer export, over the gyroscope ring.
        int cursor = gyroIndex;
        int count = 0;
        for (int i = 0; i < DATA_SIZE; i++) {
            if (cursor >= DATA_SIZE) {
                cursor = 0;
            }
            PositionFix gyro = gyroBuffer[cursor];
            if (gyro.getLatitude() == 1 || gyro.getLongitude() == 1 || gyro.getAccuracy() == 1) {
                cursor++;
                continue;
            }
            result[count++] = NTSensorDataCsvConverter.gyroToCsv(gyroBuffer[cursor]);
            cursor++;
        }
        resetGyroBuffer();
        return count;
    }

    synchronized void resetAccelBuffer() {
        for (int i = 0; i < DATA_SIZE; i++) {
            // 値が1のデータは集計に含まない
            addAccel(new LocationSample(1, 1, 1, 0));
        }
        accelIndex = 0;
    }

    synchronized void resetGyroBuffer() {
        for (int i = 0; i < DATA_SIZE; i++) {
            // 値が1のデータは集計に含まない
            addGyro(new PositionFix(1, 1, 1, 0));
        }
        gyroIndex = 0;
    }

    /**
     * 最新のデータをクリアする.
     */
    synchronized void clearLatestData() {
        latestData = null;
    }

    /**
     * 加速度データを追加する.
     */
    synchronized void addAccel(@NonNull LocationSample location) {
        // Stores a clone and overwrites its time with adjustedTime, so the time the caller set on
        // the sample is discarded.
        accelBuffer[accelIndex] = location.clone();
        accelBuffer[accelIndex].setTime(adjustedTime());
        // When the ring is full, the next add overwrites the oldest sample.
        accelIndex += 1;
        if (accelIndex >= DATA_SIZE) {
            accelIndex = 0;
        }
    }

    /**
     * 時刻を補正する.
     *
     * @param timeOffset 補正する時刻(ミリ秒)
     */
    synchronized void setTimeOffset(long timeOffset) {
        // Zero, -1 and any negative value all turn correction off. The set time is recorded in
        // either case.
        if (timeOffset == -1 || timeOffset <= 0) {
            this.timeOffset = 0;
        } else {
            this.timeOffset = timeOffset;
        }
        this.offsetSetTime = System.currentTimeMillis();
    }

    /**
     * ジャイロデータを追加する.
     */
    synchronized void addGyro(@NonNull PositionFix location) {
        gyroBuffer[gyroIndex] = location.clone();
        gyroBuffer[gyroIndex].setTime(adjustedTime());
        gyroIndex += 1;
        if (gyroIndex >= DATA_SIZE) {
            gyroIndex = 0;
        }
    }

    /**
     * 最新のデータをセットする.
     */
    synchronized void setLatestData(@NonNull HeadingSample heading) {
        // As with the rings, the heading's own timestamp is replaced by the adjusted clock.
        latestData = heading.clone();
        latestData.setTimestamp(adjustedTime());
    }

    /**
     * 精度情報をセットする.
     */
    synchronized void setAccuracyInfo(float accuracy, Date date) {
        this.accuracy = accuracy;
        this.updateTime = date;
    }

    /**
     * 最新のデータを返す.
     *
     */
    @Nullable
    public synchronized HeadingSample getLatestData() {
        return latestData;
    }

    /**
     * 最新のデータのCSV文字列を返す.
     *
     */
    @Nullable
    public synchronized String getLatestCsv() {
        // Returns null before any heading is set, and again after clearLatestData.
        return latestData == null
              ? null
              : NTSensorDataCsvConverter.orientationToCsv(latestData);
    }

    /**
     * 精度を取得する.
     *
     */
    synchronized float getAccuracy() {
        return accuracy;
    }
}
