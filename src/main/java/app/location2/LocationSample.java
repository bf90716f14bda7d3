/*
 * A location sample: latitude, longitude and accuracy are fixed floats, and time is the one field
 * that can change after construction. clone returns a field-by-field copy, and since every field
 * is primitive, calling setTime on the copy leaves the original unchanged.
 */
package app.location2;

public class LocationSample implements Cloneable {
    private final float latitude;
    private final float longitude;
    private final float accuracy;
    private long time;

    public LocationSample(float latitude, float longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }


    /**
     * Since the class implements Cloneable, super.clone does not throw here, so the null result in
     * the catch path is not reached in practice.
     */
    @Override
    public LocationSample clone() {
        LocationSample location = null;
        try {
            location = (LocationSample) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return location;
    }

    public long getTime() {
        return this.time;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
