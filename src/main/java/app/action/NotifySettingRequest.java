/*
 * Opens the notification settings screen through the bridge; the query parameters are not read and
 * the bridge's result is returned as is.
 */
package app.action;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

/**
 * 通知設定のリクエスト。
 */
public class NotifySettingRequest implements ActionHandlerBridge.IActionRequest {

    public static String NOTIFY_PATH = "/notify";

    private final Context context;

    public NotifySettingRequest(String[] queryStrings, @NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {
        return actionBridge.execNotifySettingAction();
    }
}
