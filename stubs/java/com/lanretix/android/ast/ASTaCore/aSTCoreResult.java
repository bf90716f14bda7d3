// Stand-in for the result type of the au ID login library (aSTa-core), which no registry serves.
// Only the members that this app's copy of the library calls; the codes follow the order of the
// constants, with NO_PERMISSION = 5 as the login fragment expects.
package com.lanretix.android.ast.ASTaCore;

/**
 * Constants for known results, each with detail code 0, plus a public constructor for results that
 * carry another detail code. toString joins code and description, as in "0:OK". The class does not
 * override equals, so two results with the same code compare equal only when they are the same
 * object; compare getCode() values to test a result.
 */
public class aSTCoreResult {
    public static final aSTCoreResult OK = new aSTCoreResult(0, "OK");
    public static final aSTCoreResult APPLICATION_NOT_FOUND = new aSTCoreResult(1, "application not found");
    public static final aSTCoreResult NOT_AUTHORIZED = new aSTCoreResult(2, "not authorized");
    public static final aSTCoreResult INVALID_ARGUMENT = new aSTCoreResult(3, "invalid argument");
    public static final aSTCoreResult ILLEGAL_FUNCTION_CALL = new aSTCoreResult(4, "illegal function call");
    public static final aSTCoreResult NO_PERMISSION = new aSTCoreResult(5, "no permission");
    public static final aSTCoreResult BUSY = new aSTCoreResult(6, "busy");
    public static final aSTCoreResult INTERNAL_ERROR = new aSTCoreResult(7, "internal error");
    public static final aSTCoreResult SECURITY_EXCEPTION1 = new aSTCoreResult(8, "security exception 1");
    public static final aSTCoreResult SECURITY_EXCEPTION2 = new aSTCoreResult(9, "security exception 2");
    public static final aSTCoreResult NETWORK_TIMEOUT = new aSTCoreResult(10, "network timeout");
    public static final aSTCoreResult NETWORK_LOGIN_ERROR = new aSTCoreResult(11, "network login error");
    public static final aSTCoreResult NOT_REACHABLE = new aSTCoreResult(12, "not reachable");
    public static final aSTCoreResult CANCEL = new aSTCoreResult(13, "cancel");
    public static final aSTCoreResult PASSWORD_UNSETTING = new aSTCoreResult(14, "password unsetting");
    public static final aSTCoreResult UNKNOWN_ERROR = new aSTCoreResult(15, "unknown error");
    public static final aSTCoreResult MOBILE_NETWORK_NOT_FOUND = new aSTCoreResult(16, "mobile network not found");
    public static final aSTCoreResult CANT_LOAD_LIBRARY = new aSTCoreResult(17, "can't load library");
    public static final aSTCoreResult NOW_LOGGING = new aSTCoreResult(18, "now logging");
    public static final aSTCoreResult CHANGE_PARENTS = new aSTCoreResult(19, "change parents");
    public static final aSTCoreResult REQUEST_ERROR = new aSTCoreResult(20, "request error");
    public static final aSTCoreResult INVALID_STRING1 = new aSTCoreResult(21, "invalid string 1");
    public static final aSTCoreResult INVALID_STRING2 = new aSTCoreResult(22, "invalid string 2");
    public static final aSTCoreResult NO_LOGIN_INFO = new aSTCoreResult(23, "no login info");
    public static final aSTCoreResult SERVICE_MISMATCH = new aSTCoreResult(24, "service mismatch");

    private final int code;
    private final int detailCode;
    private final String description;

    private aSTCoreResult(int code, String description) {
        this(code, 0, description);
    }

    public aSTCoreResult(int code, int detailCode, String description) {
        this.code = code;
        this.detailCode = detailCode;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return code + ":" + description;
    }
}
