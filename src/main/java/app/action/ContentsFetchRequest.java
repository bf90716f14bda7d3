/*
 * Fetches a contents item by id as a JSON request and refreshes the stored member state once the
 * server answers, whether with content or with a content-level error. The request is only
 * enqueued, so onAction reports success at once and the outcome is handled in the listener
 * callbacks.
 */
package app.action;

import android.content.Context;

import androidx.annotation.NonNull;

import app.net.request.JsonRequest;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.member.MemberStateManager;

import org.json.JSONObject;

/**
 * コンテンツを取得するリクエスト
 */
public class ContentsFetchRequest implements ActionHandlerBridge.IActionRequest {
    private String contentsId;
    protected Context context;

    public ContentsFetchRequest(String contentsId, @NonNull Context context) {
        this.contentsId = contentsId;
        this.context = context;
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {
        JsonRequest jsonRequest = JsonRequest.get(context, contentsId);
        jsonRequest.setListener(new JsonRequest.JsonListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {

            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                // A content-level error still means the server replied, so member state is
                // refreshed here just as on success; HTTP failures and cancellation leave it
                // untouched.
                MemberStateManager.refreshMemberState(context);
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                MemberStateManager.refreshMemberState(context);
            }
        });
        jsonRequest.enqueue(context);

        return true;
    }
}
