package m8;

/**
 * URL set of the third development environment (audrive3).
 */
public class GpsLogRecord extends AppUrlSet {

    public GpsLogRecord() {
        super("http://localhost:8093");
    }
}
