/*
 * Fallback action for a failed intent: it shows a long toast with a fixed failure message and
 * always returns true.
 */
package app.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class FailureToastAction implements ActionHandlerBridge.IActionRequest
{
    protected Context context;

    public FailureToastAction(Context context) {
        this.context = context;
    }

    @Override
    public boolean onAction(ActionHandlerBridge handler) {
        // Posted to the main looper so the toast still shows when onAction runs off the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "外部連携に失敗しました。", Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }
}
