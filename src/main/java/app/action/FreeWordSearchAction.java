/*
 * Takes the URL-decoded keyword from the query pairs when built and, on run, starts a free-word
 * search through the handler; with no keyword or no handler it shows an error toast instead.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FreeWordSearchAction implements ActionHandlerBridge.IActionRequest {

    private final Context context;

    private String keyword = null;

    public FreeWordSearchAction(final String[] queries, final Context context) {
        this.context = context;
        parseParams(queries);
    }

    private void parseParams(final String[] queries) {
        if (queries == null || queries.length == 0) {
            return;
        }
        for (String query : queries) {
            // Split at the first '=' only, so keyword=a=b gives a=b; a later keyword pair
            // overwrites an earlier one.
            final String[] valueSplit = query.split("=", 0x02);

            if (valueSplit[0].equals("keyword")) {
                try {
                    keyword = URLDecoder.decode(valueSplit[1], "UTF-8");
                } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
                    // 何もしない
                }
            }
        }
    }

    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler) {

        // An empty keyword covers both a missing pair and keyword= with nothing after it; false
        // means no search was started.
        if (actionHandler == null || TextUtils.isEmpty(keyword)) {
            Toast.makeText(context, R.string.intent_param_error_freeword, Toast.LENGTH_LONG).show();
            return false;
        }

        return actionHandler.execFreeWordSearchAction(keyword);
    }
}
