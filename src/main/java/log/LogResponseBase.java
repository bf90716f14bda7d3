package log;

/**
 * The answer of the log server to an upload: how long to wait before the next request.
 */
abstract class LogResponseBase {

    abstract long getNextRequestWaitMillis();
}
