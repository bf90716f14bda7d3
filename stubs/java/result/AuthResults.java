// Stand-in for part of the au ID OIDC login library (LOLa), which no registry serves: written from
// the callers in app/auth, app/auth2 and the oidc package, called members only.
package result;

import status.AuthStatus;

/**
 * The result statuses of the login library. OK and SUCCESS are code 0 (the app treats code 0 as
 * success); the others are failures.
 */
public enum AuthResults implements AuthStatus {
    OK(0, "OK"),
    SUCCESS(0, "success"),
    FAILURE(1, "failure"),
    ERROR(2, "error"),
    CANCELED(4, "canceled"),
    ALREADY_STARTED(5, "another API call is running"),
    INVALID_PARAMETER(6, "invalid parameter"),
    ENCODE_ERROR(7, "encode error"),
    UNSUPPORTED_DEVICE(8, "unsupported device"),
    INVALID_SERVER_ENV(9, "invalid server environment"),
    INVALID_APP_LINKS_PREFIX(10, "invalid app links prefix"),
    ENV_CHECK_FAILED(11, "debug output against the release server"),
    NOT_LOGGED_IN(12, "not logged in");

    private final int code;
    private final String message;

    AuthResults(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }
}
