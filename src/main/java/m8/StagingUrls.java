package m8;

/**
 * URL set of the staging environment (stg).
 */
public class StagingUrls extends AppUrlSet {

    public StagingUrls() {
        super("http://localhost:8081");
    }
}
