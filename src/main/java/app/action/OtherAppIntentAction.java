/*
 * Takes the raw uri query value and, on run, hands it to the handler as a parsed Uri to open in
 * another app; an empty or missing uri returns false.
 */
package app.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class OtherAppIntentAction implements ActionHandlerBridge.IActionRequest
{

    private String uri;
    private final Context context;

    public OtherAppIntentAction(final String[] queries, final Context context) {
        parseParams(queries);
        this.context = context;
    }

    private void parseParams(final String[] queries)
    {
        if (queries == null || queries.length == 0) {
            return;
        }

        for (String query : queries) {
            final String[] valueSplit = query.split("=", 2);
            if(valueSplit[0].equals("uri"))
            {
                uri = valueSplit[1];
            }
        }
    }

    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler) {

        if (TextUtils.isEmpty(uri))
        {
            return false;
        }
        // Uri.decode undoes the %-escapes kept from the raw query, so tel%3A123 becomes tel:123,
        // and the decoded text is parsed again for the handler.
        final String intentUri = Uri.decode(Uri.parse(this.uri).toString());

        if (TextUtils.isEmpty(intentUri))
        {
            return false;
        }
        return actionHandler.execOtherAppIntentAction(Uri.parse(intentUri));
    }
}
