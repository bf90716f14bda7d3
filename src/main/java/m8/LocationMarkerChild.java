package m8;

/**
 * URL set of the production environment (pro).
 */
public class LocationMarkerChild extends AppUrlSet {

    public LocationMarkerChild() {
        super("http://localhost:8080");
    }
}
