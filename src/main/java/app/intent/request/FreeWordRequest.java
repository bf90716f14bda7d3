/*
 * Holds a free-word search request built from URL-scheme parameters given as key=value strings.
 * The constructor extracts and URL-decodes the keyword, and onAction either hands it to the
 * bridge's free-word search or shows an error toast and returns false.
 */
package app.intent.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FreeWordRequest implements ActionHandlerBridge.IActionRequest {
    private String keyword;

    private final Context context;

    public FreeWordRequest(String[] param, Context context) {
        this.context = context;
        parseParams(param);
    }

    private void parseParams(String[] param) {
        if (param == null || param.length == 0) return;

        for (String p : param) {
            // Splitting on every '=' means keyword=a=b keeps only a. Pairs without '=' are
            // skipped, and if the keyword key repeats, the last one wins.
            String[] str = p.split("=");
            if (str.length < 2) continue;

            if (str[0].equals("keyword")) {
                try {
                    // Decoding turns '+' and %XX escapes into characters, so a+b%20c becomes "a b
                    // c". If decoding throws, the previous value is kept.
                    this.keyword = URLDecoder.decode(str[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }
    }

    @Override
    public boolean onAction(ActionHandlerBridge actionHandleBridge) {
        // 必須項目であるキーワードが設定されていなければ終了。
        if (actionHandleBridge == null || TextUtils.isEmpty(keyword)) {
            // 入力されたURLスキームのパラメータに誤りがあることを表示する。
            Toast.makeText(context, R.string.intent_param_error_freeword, Toast.LENGTH_LONG).show();
            return false;
        }

        // アクションを実行させる。
        return actionHandleBridge.execFreeWordSearchAction(keyword);
    }

}
