package com.sysazo.components.routesearch.guidance;

/**
 * 急な雨の案内の情報
 * <p>
 * Built by the native guidance engine ({@link NTNvGuidanceManager}) and handed to
 * {@link com.sysazo.components.navi.navigation.NTNavigationListener}; no Java code reads its
 * contents.
 */
public class NTWeatherSuddenRainInfo {
}
