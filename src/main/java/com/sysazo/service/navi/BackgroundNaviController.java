/*
 * Contract for starting background navigation with an off timer, and for stopping it.
 */
package com.sysazo.service.navi;

public interface BackgroundNaviController {

    void startBackgroundNavi(BackgroundOffTime offTime);

    void stopBackgroundNavi();
}
