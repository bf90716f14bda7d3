package com.sysazo.contents.data.gson.regulation.setting;

import java.io.Serializable;

/**
 * 通行規制の通知設定変更のエラー情報.
 */
public class ErrorStatus implements Serializable {

    private String code;
    private String message;
}
