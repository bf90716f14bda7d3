/*
 * Holds account details that Gson reads from JSON: two flags and six strings, each bound by
 * @SerializedName to a key equal to its field name. Unlike the route beans, it has a setter for
 * each field, so callers can fill or overwrite values after parsing. It is not Serializable.
 */
package com.sysazo.contents.data.gson.help;

import com.google.gson.annotations.SerializedName;

public class AccountInformation {
    /**
     * The fields are package-private, so code in the same package can also write them directly,
     * without the setters.
     */
    @SerializedName("hasLoginMailAddress")
    boolean hasLoginMailAddress;
    @SerializedName("hasNewIcon")
    boolean hasNewIcon;
    @SerializedName("paymentName")
    String paymentName;
    @SerializedName("title")
    String title;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("courseName")
    String courseName;
    /**
     * expirationDate and freePeriod stay as the strings received; nothing here parses them as
     * dates or durations.
     */
    @SerializedName("expirationDate")
    String expirationDate;
    @SerializedName("freePeriod")
    String freePeriod;

    public String getCourseName() {
        return courseName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getFreePeriod() {
        return freePeriod;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The boolean getters use a has prefix instead of is; an absent key leaves them false.
     */
    public boolean hasLoginMailAddress() {
        return hasLoginMailAddress;
    }

    public boolean hasNewIcon() {
        return hasNewIcon;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFreePeriod(String freePeriod) {
        this.freePeriod = freePeriod;
    }

    public void setHasLoginMailAddress(boolean hasLoginMailAddress) {
        this.hasLoginMailAddress = hasLoginMailAddress;
    }

    public void setHasNewIcon(boolean hasNewIcon) {
        this.hasNewIcon = hasNewIcon;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
