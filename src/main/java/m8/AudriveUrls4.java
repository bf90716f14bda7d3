package m8;

/**
 * URL set of the fourth development environment (audrive4).
 */
public class AudriveUrls4 extends AppUrlSet {

    public AudriveUrls4() {
        super("http://localhost:8094");
    }
}
