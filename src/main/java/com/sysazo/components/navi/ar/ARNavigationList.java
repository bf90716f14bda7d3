/*
 * Empty type that NTARView.setARNavigationList accepts and then ignores.
 */
package com.sysazo.components.navi.ar;

public class ARNavigationList {

}
