/*
 * Carries the outcome of a settings change: a success flag and an ErrorStatus, both filled by Gson
 * from the JSON response.
 */
package com.sysazo.contents.data.gson.regulation.setting;

import java.io.Serializable;

/**
 * 通行規制の通知設定変更の結果情報クラス.
 */
public class RegulationNotificationSettingChangeResult implements Serializable {

    private ErrorStatus error;

    private boolean result;

    public ErrorStatus getError() {
        return error;
    }

    public boolean isResult() {
        return result;
    }
}
