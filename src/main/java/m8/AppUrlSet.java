package m8;

/**
 * The service URLs of one server environment (AppUrlDefinition). Every URL lies under the
 * environment's root, a path on its origin. The base URL ends with "/": its callers append relative
 * paths ("map/intent?...", ContentsUrl paths), and GarvaToAwsConnection strips its path to reach
 * the origin, so the path must not be "/" alone. The service URLs have no trailing slash.
 * The app's servers can't be reached from here: each environment points at a port of this
 * machine, where a local server may stand in for it.
 */
public abstract class AppUrlSet {

    private static final String ROOT_PATH = "/drive";

    private final String root;

    protected AppUrlSet(String origin) {
        this.root = origin + ROOT_PATH;
    }

    public String getBaseUrl() {
        return root + "/";
    }

    public String getApiUrl() {
        return root + "/api";
    }

    public String getWebUrl() {
        return root + "/web";
    }

    public String getHelpUrl() {
        return root + "/help";
    }

    public String getMemberUrl() {
        return root + "/member";
    }

    public String getSupportUrl() {
        return root + "/support";
    }

    public String getContentsUrl() {
        return root + "/contents";
    }

    public String getMapUrl() {
        return root + "/map";
    }
}
