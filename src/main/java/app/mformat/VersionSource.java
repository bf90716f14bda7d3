/*
 * Base for sources of the map data version, holding the version, the update listener and the cache
 * path that subclasses fill in.
 */
package app.mformat;

public abstract class VersionSource {

    /**
     * 地図のバージョン情報.
     */
    protected MFormatVersion version = null;

    protected UpdateListener callback = null;

    protected String cachePath = null;

    public VersionSource(final String cachePath) {

        // A null path leaves cachePath null, and getDataPath then returns null.
        if (null != cachePath) {
            this.cachePath = new String(cachePath);
        }
    }

    public MFormatVersion getVersion() {

        return version;
    }

    public String getCachePath() {
        return cachePath;
    }

    /** The path of the data that the positioning engine reads. */
    public String getDataPath() {
        return cachePath;
    }
}
