/*
 * Maps integer result codes to aSTCoreResult constants and checks byte arrays for lossless UTF-8
 * round-tripping. The one-argument getAstCoreResult walks a fixed chain of constants and returns
 * the first whose getCode matches, or null; the two overloads build on it to supply a fallback.
 * isUTF8 relies on dumpBytes to log bytes that fail the check.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

class aSTUtil {

    /**
     * The first matching constant in this order wins, so if two constants share a code the later
     * one is never returned. Any code that matches no listed constant returns null, which callers
     * such as aSTProviderClient pass on unchanged.
     */
    public static aSTCoreResult getAstCoreResult(int resultCode) {
        if (aSTCoreResult.OK.getCode() == resultCode) {
            return aSTCoreResult.OK;
        } else if (aSTCoreResult.APPLICATION_NOT_FOUND.getCode() == resultCode) {
            return aSTCoreResult.APPLICATION_NOT_FOUND;
        } else if (aSTCoreResult.NOT_AUTHORIZED.getCode() == resultCode) {
            return aSTCoreResult.NOT_AUTHORIZED;
        } else if (aSTCoreResult.INVALID_ARGUMENT.getCode() == resultCode) {
            return aSTCoreResult.INVALID_ARGUMENT;
        } else if (aSTCoreResult.ILLEGAL_FUNCTION_CALL.getCode() == resultCode) {
            return aSTCoreResult.ILLEGAL_FUNCTION_CALL;
        } else if (aSTCoreResult.NO_PERMISSION.getCode() == resultCode) {
            return aSTCoreResult.NO_PERMISSION;
        } else if (aSTCoreResult.BUSY.getCode() == resultCode) {
            return aSTCoreResult.BUSY;
        } else if (aSTCoreResult.INTERNAL_ERROR.getCode() == resultCode) {
            return aSTCoreResult.INTERNAL_ERROR;
        } else if (aSTCoreResult.SECURITY_EXCEPTION1.getCode() == resultCode) {
            return aSTCoreResult.SECURITY_EXCEPTION1;
        } else if (aSTCoreResult.SECURITY_EXCEPTION2.getCode() == resultCode) {
            return aSTCoreResult.SECURITY_EXCEPTION2;
        } else if (aSTCoreResult.NETWORK_TIMEOUT.getCode() == resultCode) {
            return aSTCoreResult.NETWORK_TIMEOUT;
        } else if (aSTCoreResult.NETWORK_LOGIN_ERROR.getCode() == resultCode) {
            return aSTCoreResult.NETWORK_LOGIN_ERROR;
        } else if (aSTCoreResult.NOT_REACHABLE.getCode() == resultCode) {
            return aSTCoreResult.NOT_REACHABLE;
        } else if (aSTCoreResult.CANCEL.getCode() == resultCode) {
            return aSTCoreResult.CANCEL;
        } else if (aSTCoreResult.PASSWORD_UNSETTING.getCode() == resultCode) {
            return aSTCoreResult.PASSWORD_UNSETTING;
        } else if (aSTCoreResult.UNKNOWN_ERROR.getCode() == resultCode) {
            return aSTCoreResult.UNKNOWN_ERROR;
        } else if (aSTCoreResult.MOBILE_NETWORK_NOT_FOUND.getCode() == resultCode) {
            return aSTCoreResult.MOBILE_NETWORK_NOT_FOUND;
        } else if (aSTCoreResult.CANT_LOAD_LIBRARY.getCode() == resultCode) {
            return aSTCoreResult.CANT_LOAD_LIBRARY;
        } else if (aSTCoreResult.NOW_LOGGING.getCode() == resultCode) {
            return aSTCoreResult.NOW_LOGGING;
        } else if (aSTCoreResult.CHANGE_PARENTS.getCode() == resultCode) {
            return aSTCoreResult.CHANGE_PARENTS;
        } else if (aSTCoreResult.REQUEST_ERROR.getCode() == resultCode) {
            return aSTCoreResult.REQUEST_ERROR;
        } else if (aSTCoreResult.INVALID_STRING1.getCode() == resultCode) {
            return aSTCoreResult.INVALID_STRING1;
        } else if (aSTCoreResult.INVALID_STRING2.getCode() == resultCode) {
            return aSTCoreResult.INVALID_STRING2;
        } else if (aSTCoreResult.NO_LOGIN_INFO.getCode() == resultCode) {
            return aSTCoreResult.NO_LOGIN_INFO;
        } else if (aSTCoreResult.SERVICE_MISMATCH.getCode() == resultCode) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } else {
            return null;
        }
    }

    /**
     * Never null as long as defaultResult is non-null; a known code ignores the default.
     */
    public static aSTCoreResult getAstCoreResult(int resultCode, aSTCoreResult defaultResult) {
        aSTCoreResult result = getAstCoreResult(resultCode);
        return result != null ? result : defaultResult;
    }

    /**
     * Known codes discard subCode and subMsg. An unknown code is kept in a new aSTCoreResult
     * together with them, so the result is never null.
     */
    public static aSTCoreResult getAstCoreResult(int resultCode, int subCode, String subMsg) {
        aSTCoreResult result = getAstCoreResult(resultCode);
        return result != null ? result : new aSTCoreResult(resultCode, subCode, subMsg);
    }

    /**
     * Decodes, then re-encodes; malformed input is replaced during decoding, so the bytes differ.
     * For example, the single byte 0xFF decodes to U+FFFD, which encodes back as three bytes, and
     * the check fails. If the charset were unsupported the method would return true.
     */
    private static boolean isUTF8(byte[] value) {
        try {
            String tmp = new String(value, "UTF8");
            boolean result = Arrays.equals(tmp.getBytes("UTF8"), value);
            if (!result) {
                dumpBytes(value);
            }
            return result;
        } catch (UnsupportedEncodingException ignore) {
        }
        return true;
    }

    /**
     * Each byte becomes two uppercase hex digits with no separator, so {0x41, 0xFF} gives "41FF".
     * A negative byte prints its low eight bits because %X on a Byte treats it as unsigned. The
     * decoded text is logged first.
     */
    private static void dumpBytes(byte[] buffer) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            sb.append(String.format("%02X", b));
        }
        aLog.e("aST", "Invalid UTF8: " + new String(buffer, "UTF8"));
        aLog.e("aST", "Invalid bytes: " + sb.toString());
    }
}
