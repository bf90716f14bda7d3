/*
 * Holds one reading of latitude, longitude, accuracy and timestamp; only the timestamp can change
 * after construction.
 */
package app.location3;

public class PositionFix implements Cloneable {

    private long timestamp;
    private final float latitude;
    private final float longitude;
    private final float accuracy;

    public PositionFix(float latitude, float longitude, float accuracy, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    @Override
    public PositionFix clone() {
        PositionFix fix = null;
        try {
            fix = (PositionFix) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return fix;
    }

    public long getTime() {
        return timestamp;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setTime(long timestamp) {
        this.timestamp = timestamp;
    }

}
