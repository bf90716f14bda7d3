/*
 * Models a spot mileage response made of a status, a retry flag, code, major, minor, message,
 * display type, URL and UUID, all readable and settable. The two public constants hold the success
 * and failure strings for the status field. The nested DisplayType enum turns the displayType
 * string into a constant through getDisplayType.
 */
package com.sysazo.contents.data.gson.mileage;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpotMileageResponseInfo implements Serializable {

    /**
     * These are the values the status field is compared against; both are lower-case.
     */
    public static String SPOT_MILEAGE_SUCCESS_STATUS_CODE = "success";
    public static String SPOT_MILEAGE_FAILURE_STATUS_CODE = "failure";

    private static final long serialVersionUID = 1L;

    String status;
    boolean retry;
    String code;
    String major;
    String minor;
    String message;
    @SerializedName("displayType")
    String displayType;
    String url;
    /**
     * Maps the upper-case JSON key UUID onto the lower-case uuid field.
     */
    @SerializedName("UUID")
    String uuid;

    public String getCode() {
        return code;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getMajor() {
        return major;
    }

    public String getMessage() {
        return message;
    }

    public String getMinor() {
        return minor;
    }

    /**
     * Stays false when the response leaves out retry.
     */
    public boolean getRetry() {
        return retry;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Ties each display mode to the lower-case code string that arrives in displayType.
     */
    public enum DisplayType {

        NONE("none"),
        PUSH("push"),
        TOAST("toast");

        final String mCode;

        DisplayType(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }

        // Get enum from code.
        public static DisplayType getDisplayType(String code) {
            // Scans the three constants in order; TextUtils.equals tolerates a null code, which
            // then matches none of them.
            for (DisplayType v : values()) {
                if (TextUtils.equals(code, v.getCode())) {
                    return v;
                }
            }
            // An unknown or null code, for example "banner", yields null rather than NONE, so
            // callers must check the result.
            return null;
        }
    }
}
