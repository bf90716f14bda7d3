/*
 * Carries a login point result: the point value plus three flags, isGet, isLoginPointTerm and
 * isLevelUp, with setters so callers can build one directly.
 */
package com.sysazo.contents.data.gson.loginpoint;

public class LoginPointData {

    /**
     * -1 shows that no point value has been set yet; a real point value replaces it.
     */
    private int point = -1;

    private boolean isGet;
    private boolean isLoginPointTerm;
    private boolean isLevelUp;

    public int getPoint() {
        return point;
    }

    public boolean isGet() {
        return isGet;
    }

    public boolean isLevelUp() {
        return isLevelUp;
    }

    public boolean isLoginPointTerm() {
        return isLoginPointTerm;
    }

    public void setIsGet(boolean isGet) {
        this.isGet = isGet;
    }

    public void setIsLevelUp(boolean isLevelUp) {
        this.isLevelUp = isLevelUp;
    }

    public void setIsLoginPointTerm(boolean isLoginPointTerm) {
        this.isLoginPointTerm = isLoginPointTerm;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
