/*
 * Singleton sensor hub: onSensorChanged stores each Android sensor event, and getters hand out the
 * stored data. Accelerometer samples pass a two-step low-pass filter into the filteredMag fields,
 * and magnetic-field samples into the filteredAccel fields. Gyroscope rates are summed, proximity
 * changes become NEAR or FAR, and pressure values are kept. Starting code 4 launches a worker
 * thread whose run loop turns both filtered vectors into a HeadingSample every 60 ms. Callers list
 * their codes with addSensorType and removeSensorType. Getters answer only while the matching code
 * is listed, and stopSensor drops registrations and, once the list is empty, the singleton.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import heading.HeadingSample;
import app.location2.LocationSample;
import app.location3.PositionFix;

import com.sysazo.components.sensor.proximity.NTProximityData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrientationSensor implements SensorEventListener, Runnable {

    private static OrientationSensor instance;
    /**
     * Standard gravity in m/s²; run uses half of it as the threshold for deciding which device
     * axis points up.
     */
    private static float gravity = 9.8f;

    private final int periodMs = 16;
    /**
     * Codes requested by callers, with duplicates allowed, so the count of a code acts as a
     * reference count; every access is synchronized on this list.
     */
    private final List<Integer> activeSensorTypes;

    //region low-pass filtering state

    private float olderAccelX = 0.0f;
    private float olderAccelY = 0.0f;
    private float olderAccelZ = 0.0f;

    private float lastAccelX = 0.0f;
    private float lastAccelY = 0.0f;
    private float lastAccelZ = 0.0f;

    /**
     * Filled from TYPE_MAGNETIC_FIELD events (see onSensorChanged), so run passes these as the
     * geomagnetic vector and treats all-zero as no data.
     */
    private float filteredAccelX = 0.0f;
    private float filteredAccelY = 0.0f;
    private float filteredAccelZ = 0.0f;

    /**
     * Filled from TYPE_ACCELEROMETER events (see onSensorChanged), so run uses these as the
     * gravity vector and for the up-axis test.
     */
    private float olderMagX = 0.0f;
    private float olderMagY = 0.0f;
    private float olderMagZ = 0.0f;

    private float lastMagX = 0.0f;
    private float lastMagY = 0.0f;
    private float lastMagZ = 0.0f;

    private float filteredMagX = 0.0f;
    private float filteredMagY = 0.0f;
    private float filteredMagZ = 0.0f;

    //endregion

    private long lastTimestampMs;
    /**
     * Nanosecond timestamp of the latest accelerometer event, returned by getAcceleration
     * unconverted.
     */
    private long rotationTimestamp = 0;
    /**
     * Accuracy of the latest magnetic-field event, -1 until one arrives; copied into each
     * HeadingSample.
     */
    private int accuracy;
    /**
     * Plain running sums of gyroscope values since the last resetGyroscope, not scaled by elapsed
     * time.
     */
    private float gyroX = 0;
    private float gyroY = 0;
    private float gyroZ = 0;

    /**
     * Display.getRotation found by reflection; it stays null if the lookup throws, and
     * getDisplayRotation then falls back.
     */
    private Method rotationMethod = null;
    private final SensorManager sensorManager;
    private final Display display;

    /**
     * Latest heading from the worker thread; null while there is no magnetic-field data or after
     * the compound sensor stops.
     */
    private HeadingSample orientation = null;
    private NTProximityData proximity = null;

    private long gyroTimestamp = 0;
    /**
     * Holds the first value of the latest pressure event, or Float.MIN_NORMAL until one arrives.
     */
    private float lightLevel = Float.MIN_NORMAL;

    /**
     * -1 until the first proximity event seeds it with the sensor's maximum range; after that it
     * holds the last reading, which updateProximity compares against.
     */
    private float maxRange = -1.0f;
    /**
     * Thread running this object's run loop for the compound heading; null when not started or
     * after stopSensor(4).
     */
    private Thread worker = null;

    private OrientationSensor(Context context) {

        accuracy = -1;
        activeSensorTypes = new ArrayList<>();

        Objects.requireNonNull(context);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        findRotationMethod();
    }

    /**
     * An all-zero sample is ignored; otherwise the values are added to the totals, so they keep
     * growing until reset.
     */
    private void accumulateGyro(float[] values) {
        if (0.0f == values[0] && 0.0f == values[1] && 0.0f == values[2]) {
            return;
        }

        gyroX += values[0];
        gyroY += values[1];
        gyroZ += values[2];
    }

    /**
     * Zero vectors are skipped. The filter mixes the new value with the sample from two events
     * before, because older* is refreshed from last* only after filtering. For example, samples
     * 10, 20, 30 give 9, 18 and 28 (0.9×30 + 0.1×10).
     */
    private void updateAccelerometer(float[] values) {

        if (0.0f == values[0] && 0.0f == values[1] && 0.0f == values[2]) {
            return;
        }

        filteredAccelX = lowPass(olderAccelX, values[0]);
        filteredAccelY = lowPass(olderAccelY, values[1]);
        filteredAccelZ = lowPass(olderAccelZ, values[2]);

        olderAccelX = lastAccelX;
        olderAccelY = lastAccelY;
        olderAccelZ = lastAccelZ;

        lastAccelX = values[0];
        lastAccelY = values[1];
        lastAccelZ = values[2];
    }

    private float lowPass(float last, float value) {
        return (float) (value * 0.9) + (float) (last * 0.1);
    }

    private void findRotationMethod() {
        try {
            rotationMethod = Display.class.getMethod("getRotation");
        } catch (Exception ignored) {

        }
    }

    private float radiansToDegrees(float radians) {
        return (float) (radians * 180.0f / Math.PI);
    }

    /**
     * Prefers the reflected getRotation; any failure, including a null method, falls through to
     * the older getOrientation call.
     */
    private int getDisplayRotation(Display display) {

        try {
            return (Integer) rotationMethod.invoke(display);
        } catch (Exception ex) {

        }

        return display.getOrientation();
    }

    /**
     * Only one instance exists at a time.
     *
     * @param context context used to create the instance
     * @return Fresh or reused instance
     */
    public synchronized static OrientationSensor getInstance(Context context) {
        // The context is used only on first creation; later calls return the same object until
        // stopSensor clears the reference.
        if (null == instance) {
            instance = new OrientationSensor(context);
        }
        return instance;
    }

    /**
     * Applies the same zero-skip and two-step filter as updateAccelerometer to the accelerometer
     * samples routed here.
     */
    private void updateMagnetometer(float[] values) {

        if (0.0f == values[0] && 0.0f == values[1] && 0.0f == values[2]) {
            return;
        }

        filteredMagX = lowPass(olderMagX, values[0]);
        filteredMagY = lowPass(olderMagY, values[1]);
        filteredMagZ = lowPass(olderMagZ, values[2]);

        olderMagX = lastMagX;
        olderMagY = lastMagY;
        olderMagZ = lastMagZ;

        lastMagX = values[0];
        lastMagY = values[1];
        lastMagZ = values[2];
    }

    /**
     * Each reading is compared with the previous one: lower gives NEAR, higher gives FAR, and an
     * equal value changes nothing. For a sensor with range 5, readings 0 then 5 give NEAR then
     * FAR.
     */
    private void updateProximity(float value) {

        final float previous = maxRange;

        if (value == previous) {
            return;
        }

        maxRange = value;

        final boolean hit = value < previous;

        proximity = new NTProximityData(hit ? NTProximityData.ProximityKind.NEAR : NTProximityData
                .ProximityKind.FAR);

        synchronized (activeSensorTypes) {

            ArrayList<Integer> streamCopy = new ArrayList<>(activeSensorTypes.size());

            streamCopy.addAll(activeSensorTypes);
            streamCopy.trimToSize();
        }
    }

    /**
     * ArrayList.add always returns true, so this reports true and keeps duplicates; each call
     * should be matched by one removeSensorType.
     */
    public boolean addSensorType(int sensorType) {

        synchronized (activeSensorTypes) {

            if (!activeSensorTypes.add(sensorType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the negated filteredMag vector, which holds accelerometer data, with its nanosecond
     * timestamp; null unless code 1 is listed.
     */
    public LocationSample getAcceleration() {
        if (countSensorType(1) > 0) {
            return new LocationSample(-1.0f * filteredMagX, -1.0f * filteredMagY,
                    -1.0f * filteredMagZ, rotationTimestamp);
        }
        return null;
    }

    /**
     * Accumulated gyroscope values and the latest gyroscope timestamp, or null unless code 8 is
     * listed.
     */
    public PositionFix getGyroscope() {
        if (countSensorType(8) > 0) {
            return new PositionFix(gyroX, gyroY, gyroZ, gyroTimestamp);
        }
        return null;
    }

    /**
     * Reads the shared field once into a local, so the null check and the clone use the same
     * object even if the worker replaces it. A copy is returned only while code 4 is listed.
     */
    public HeadingSample getOrientation() {
        final HeadingSample current = orientation;
        if (null == current) {
            return null;
        }
        if (countSensorType(4) > 0) {
            return current.clone();
        }
        return null;
    }

    /**
     * Counts how many times the code is listed, which lets the start and stop logic see whether
     * other callers still use a sensor.
     */
    public int countSensorType(int sensorType) {
        int found = 0;
        synchronized (activeSensorTypes) {
            if (!activeSensorTypes.isEmpty()) {
                for (Integer stype : activeSensorTypes) {
                    if ((null != stype) && (stype == sensorType)) {
                        ++found;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Clears the filter state fed by accelerometer events, so filtering restarts from zero with
     * the next sample.
     */
    public void resetMagnetometer() {

        lastMagX = 0.0f;
        lastMagY = 0.0f;
        lastMagZ = 0.0f;

        olderMagX = 0.0f;
        olderMagY = 0.0f;
        olderMagZ = 0.0f;

        filteredMagX = 0.0f;
        filteredMagY = 0.0f;
        filteredMagZ = 0.0f;
    }

    public void resetGyroscope() {
        gyroX = 0.0f;
        gyroY = 0.0f;
        gyroZ = 0.0f;
    }

    /**
     * Clears the filter state fed by magnetic-field events; run then sees an all-zero vector and
     * reports no orientation.
     */
    public void resetAccelerometer() {

        olderAccelX = 0.0f;
        olderAccelY = 0.0f;
        olderAccelZ = 0.0f;

        lastAccelX = 0.0f;
        lastAccelY = 0.0f;
        lastAccelZ = 0.0f;

        filteredAccelX = 0.0f;
        filteredAccelY = 0.0f;
        filteredAccelZ = 0.0f;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Accelerometer data feeds updateMagnetometer and magnetic-field data feeds
        // updateAccelerometer, and run reads the resulting fields in matching roles. The values
        // are cloned before use.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: {
                rotationTimestamp = event.timestamp;
                updateMagnetometer(event.values.clone());
                break;
            }
            case Sensor.TYPE_MAGNETIC_FIELD: {
                updateAccelerometer(event.values.clone());
                // Converts nanoseconds to milliseconds; for example, 5,000,000,000 ns becomes 5000
                // ms.
                lastTimestampMs = (event.timestamp / 1000000L);
                accuracy = event.accuracy;
                break;
            }
            case Sensor.TYPE_GYROSCOPE: {
                gyroTimestamp = event.timestamp;
                accumulateGyro(event.values.clone());
                break;
            }
            case Sensor.TYPE_PROXIMITY: {
                // Seeding with the maximum range makes the first reading below it report NEAR.
                if (maxRange == -1.0f) {
                    maxRange = event.sensor.getMaximumRange();
                }
                updateProximity(event.values.clone()[0]);
                break;
            }
            case Sensor.TYPE_PRESSURE: {
                lightLevel = event.values[0];
                break;
            }
        }
    }

    @Override
    public void run() {

        // Reused output buffers: the rotation matrix, the remapped matrix, and azimuth, pitch and
        // roll in radians.
        float m_fR[] = new float[16];
        float m_fI[] = new float[16];
        float m_fAngles[] = new float[3];

        try {
            // Loops until interrupted: the InterruptedException from sleep, or any other
            // exception, ends the thread through the empty catch.
            while (true) {

                // Without magnetic-field data no heading can be formed, so any earlier one is
                // withdrawn.
                if (0.0f == filteredAccelX && 0.0f == filteredAccelY && 0.0f == filteredAccelZ) {
                    orientation = null;
                } else {

                    int rotationAngle = 0;

                    // Screen rotation in degrees, added to the azimuth so that the heading follows
                    // the display.
                    switch (getDisplayRotation(display)) {
                        case Surface.ROTATION_90: {
                            rotationAngle = 90;
                            break;
                        }
                        case Surface.ROTATION_180: {
                            rotationAngle = 180;
                            break;
                        }
                        case Surface.ROTATION_270: {
                            rotationAngle = 270;
                            break;
                        }
                        case Surface.ROTATION_0:
                        default: {
                            rotationAngle = 0;
                            break;
                        }
                    }

                    float[] m_fA = new float[]{filteredAccelX, filteredAccelY, filteredAccelZ};
                    float[] m_fM = new float[]{filteredMagX, filteredMagY, filteredMagZ};

                    // The accelerometer vector goes in as gravity and the magnetic-field vector as
                    // geomagnetic.
                    SensorManager.getRotationMatrix(m_fR, null, m_fM, m_fA);

                    // Pick the remapped axes from the axis that carries most of the gravity
                    if (filteredMagZ >= (gravity / 2.0f)) {
                        // Z at or above 4.9 m/s² means the screen faces up, so the axes are kept;
                        // for example, ROTATION_90 then adds 90 to the azimuth.
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_X, SensorManager
                                .AXIS_Y, m_fI);
                    } else if (filteredMagZ <= (-1.0f * gravity / 2.0f)) {
                        // AXIS_X | 0x80 is SensorManager.AXIS_MINUS_X; when the screen faces down
                        // the display rotation is mirrored, so its angle is negated.
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_X | 0x80,
                                SensorManager.AXIS_Y, m_fI);
                        rotationAngle *= -1;
                    } else if (filteredMagY >= (gravity / 2.0f)) {
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_X,
                                SensorManager.AXIS_Z, m_fI);
                    } else if (filteredMagY <= (-1.0f * gravity / 2.0f)) {
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_X,
                                SensorManager.AXIS_Z, m_fI);
                        rotationAngle *= -1;
                    } else if (filteredMagX >= (gravity / 2.0f)) {
                        // Device on its side: the rotation offset is shifted by -90 here and by
                        // -270 in the next branch.
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_Z,
                                SensorManager.AXIS_X | 0x80, m_fI);
                        rotationAngle -= 90;
                    } else if (filteredMagX <= (-1.0f * gravity / 2.0f)) {
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_Z | 0x80,
                                SensorManager.AXIS_X, m_fI);
                        rotationAngle -= 270;
                    } else {
                        // No axis carries half of gravity, so the display rotation is dropped and
                        // the axes are left as they are.
                        SensorManager.remapCoordinateSystem(m_fR, SensorManager.AXIS_X,
                                SensorManager.AXIS_Y, m_fI);
                        rotationAngle = 0;
                    }

                    SensorManager.getOrientation(m_fI, m_fAngles);

                    // Azimuth in degrees plus the rotation offset; for example, -0.5 rad (about
                    // -28.6°) plus 0 gives -28.6 before wrapping.
                    float heading = radiansToDegrees(m_fAngles[0]) + (float) rotationAngle;

                    // Wraps by 360 until in range. For example, -30 becomes 330 and 400 becomes 40.
                    while (0.0f > heading) {
                        heading += 360.0f;
                    }
                    while (heading >= 360.0f) {
                        heading -= 360.0f;
                    }

                    // Heading, pitch and negated roll are truncated to whole degrees; accuracy and
                    // the millisecond timestamp come from the last magnetic-field event.
                    orientation = new HeadingSample((int) heading, (int) radiansToDegrees
                            (m_fAngles[1]), (int) radiansToDegrees(-1.0f * m_fAngles[2]),
                            accuracy, lastTimestampMs);
                }

                // Recomputes about every 60 ms, regardless of how often sensor events arrive.
                Thread.sleep(60);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Removes the first matching entry. Returns true both when one was removed and when none
     * matched, and false only if removal throws.
     */
    public boolean removeSensorType(int sensorType) {

        synchronized (activeSensorTypes) {

            final int size = activeSensorTypes.size();

            for (int sz = 0; sz < size; ++sz) {

                if (activeSensorTypes.get(sz) == sensorType) {

                    try {
                        activeSensorTypes.remove(sz);
                        return true;
                    } catch (Exception ex) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Codes: 1 accelerometer, 2 magnetic field, 4 orientation (both), 8 gyroscope,
    // 16 proximity, 64 pressure
    public boolean startSensor(int sensorType) {

        // Stays true unless a single-sensor registration is tried and fails, so code 4, skipped
        // codes 1 or 2, and unknown codes all report success.
        boolean registered = true;

        // Acts only while no 4 is listed, so it must run before 4 is added. It registers the
        // accelerometer and magnetometer only where codes 1 and 2 have not already, and starts the
        // worker once.
        if (4 == sensorType) { // Compound

            if (0 == countSensorType(4)) {

                if (0 == countSensorType(1)) {
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor
                            .TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
                }

                if (0 == countSensorType(2)) {
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor
                            .TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
                }

                if (null == worker) {
                    worker = new Thread(this);
                    worker.start();
                }
            }
        } else {

            int realType = -1;

            switch (sensorType) {
                case 1:
                // Codes 1 and 2 equal Sensor.TYPE_ACCELEROMETER and TYPE_MAGNETIC_FIELD, so they
                // pass straight through. This happens only while the compound code is not listed,
                // since that code already holds these registrations.
                case 2: {
                    if (0 == countSensorType(4)) {
                        realType = sensorType;
                    }
                    break;
                }
                case 8: {
                    realType = Sensor.TYPE_GYROSCOPE;
                    break;
                }
                case 16: {
                    realType = Sensor.TYPE_PROXIMITY;
                    break;
                }
                case 64: {
                    realType = Sensor.TYPE_PRESSURE;
                    break;
                }
                default: {
                    realType = -1;
                    break;
                }
            }

            if (-1 != realType) {
                registered = sensorManager.registerListener(this, sensorManager.getDefaultSensor
                        (realType), SensorManager.SENSOR_DELAY_UI);
            }
        }
        return registered;
    }

    /**
     * Expects the code to have been removed with removeSensorType first. The compound teardown
     * runs only once no 4 remains, and each underlying sensor is unregistered only if no plain 1
     * or 2 still needs it.
     */
    public void stopSensor(int sensorType) {

        if (4 == sensorType) {

            // Stop compound sensor

            if (0 == countSensorType(4)) {

                if (0 == countSensorType(1)) {

                    sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor
                            .TYPE_ACCELEROMETER));

                    // Unregistering the accelerometer also clears the fields it feeds, which carry
                    // the Mag names.
                    resetMagnetometer();
                }

                if (0 == countSensorType(2)) {

                    sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor
                            .TYPE_MAGNETIC_FIELD));

                    resetAccelerometer();
                }

                if (null != worker) {
                    worker.interrupt();
                    worker = null;
                    // Interrupting ends the worker's sleep and loop; orientation is cleared so
                    // getOrientation stops returning the last heading.
                    orientation = null;
                }
            }
        } else {

            int realType = -1;

            // Stop regular sensor

            switch (sensorType) {
                case 1:
                case 2: {
                    if (0 == countSensorType(4)) {
                        if (1 == sensorType) {
                            if (0 == countSensorType(1)) {
                                resetMagnetometer();
                                realType = Sensor.TYPE_ACCELEROMETER;
                            }
                        } else {
                            if (0 == countSensorType(2)) {
                                resetAccelerometer();
                                realType = Sensor.TYPE_MAGNETIC_FIELD;
                            }
                        }
                    }
                    break;
                }
                case 8: {
                    if (0 == countSensorType(8)) {
                        realType = Sensor.TYPE_GYROSCOPE;
                    }
                    break;
                }
                // Proximity and pressure are unregistered without checking whether the code is
                // still listed.
                case 16: {
                    realType = Sensor.TYPE_PROXIMITY;
                    break;
                }
                case 64: {
                    realType = Sensor.TYPE_PRESSURE;
                    break;
                }
                default: {
                    realType = -1;
                    break;
                }
            }

            if (-1 != realType) {
                sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(realType));
            }
        }

        // Reset the singleton

        synchronized (activeSensorTypes) {
            // Dropping the reference makes the next getInstance build a fresh object with zeroed
            // state.
            if (activeSensorTypes.isEmpty()) {
                instance = null;
            }
        }
    }

    /**
     * Returns the stored pressure value (see onSensorChanged), or Float.MIN_NORMAL if none has
     * arrived.
     */
    public float getLightLevel() {
        return lightLevel;
    }
}
