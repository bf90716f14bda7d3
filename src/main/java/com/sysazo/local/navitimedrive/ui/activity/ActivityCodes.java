/*
 * Holds integer request codes shared by activities in this package.
 */
package com.sysazo.local.navitimedrive.ui.activity;

public class ActivityCodes {

    /** 音声認識用リクエストコード. */
    public static final int REQUEST_CODE_RECOGNIZER = 100;

}
