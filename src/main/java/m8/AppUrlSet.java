package m8;

/**
 * The service URLs of one server environment (AppUrlDefinition). Every URL lies under the
 * environment's origin, with no trailing slash, so callers append paths that start with "/".
 * The app's servers can't be reached from here: each environment points at a port of this
 * machine, where a local server may stand in for it.
 */
public abstract class AppUrlSet {

    private final String origin;

    protected AppUrlSet(String origin) {
        this.origin = origin;
    }

    public String getBaseUrl() {
        return origin;
    }

    public String getApiUrl() {
        return origin + "/api";
    }

    public String getWebUrl() {
        return origin + "/web";
    }

    public String getHelpUrl() {
        return origin + "/help";
    }

    public String getMemberUrl() {
        return origin + "/member";
    }

    public String getSupportUrl() {
        return origin + "/support";
    }

    public String getContentsUrl() {
        return origin + "/contents";
    }

    public String getMapUrl() {
        return origin + "/map";
    }
}
