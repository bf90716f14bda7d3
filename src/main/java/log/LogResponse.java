/*
 * Holds one wait time in milliseconds as an immutable value, with equality, hashing and text all
 * built from that single field.
 */
package log;

/**
 * ログレスポンスです。
 */
final class LogResponse extends LogResponseBase {

    private final long nextRequestWaitMillis;

    LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    /**
     * Matches any LogResponseBase, not only this class, so two responses are equal whenever their
     * wait times agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof LogResponseBase) {
            LogResponseBase that = (LogResponseBase) obj;
            return nextRequestWaitMillis == that.getNextRequestWaitMillis();
        }
        return false;
    }

    @Override
    public long getNextRequestWaitMillis() {
        return nextRequestWaitMillis;
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        // Folds the 64-bit value into 32 bits by XORing its two halves into the seed; a wait of 0
        // leaves h at 1000003.
        h ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
        return h;
    }

    @Override
    public String toString() {
        return "LogResponse{"
                + "nextRequestWaitMillis=" + nextRequestWaitMillis
                + "}";
    }
}
