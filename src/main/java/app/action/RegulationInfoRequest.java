/*
 * Opens the regulation information area screen, preselecting an area and date when both come in
 * the query. The constructor keeps the raw date and the dot-separated address codes. onAction
 * falls back to the plain screen when either is missing or the date cannot be parsed. Otherwise it
 * resolves the first code to a prefecture name, reports it to analytics and opens the
 * area-specific screen.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.AnalyticsHub;
import analytics2.NamedValue;
import com.sysazo.consts.Prefecture;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 取締情報エリアIntilのリクエスト。
 */
public class RegulationInfoRequest implements ActionHandlerBridge.IActionRequest {
    protected Context context;

    private String date = null;

    private String[] addressCodes = null;

    public RegulationInfoRequest(String[] queryStrings, @NonNull Context context) {
        this.context = context;
        parseParams(queryStrings);
    }

    // ハイフン区切りの入力日付をミリ秒に変換
    private Long toEpochMillis(String inputDateString) {
        // A null result from the parser is passed on as null, so onAction can fall back to the
        // plain screen.
        Date date = DateUtils.parseDate(inputDateString, DateUtils.DateFormat.DATE_SPLIT_HYPHEN);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    private void parseParams(String[] params) {
        if (params == null || params.length == 0) {
            // パラメータ無し
            return;
        }

        for (String p : params) {
            String[] param = p.split("=", 2);
            try {
                if (param[0].equals("date")) {
                    date = param[1];
                } else if (param[0].equals("addressCode")) {
                    // The dot is escaped because split takes a regex; for example "a.b" gives
                    // ["a", "b"]. An empty value gives one empty code, which passes the emptiness
                    // check in onAction.
                    addressCodes = param[1].split("\\.");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                /* パラメータが正常に指定されなかった場合は設定内容を破棄 */
            }
        }
    }

    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {

        if (context != null) {
            final boolean isAddressCodeEmpty = !(addressCodes != null && addressCodes.length > 0);

            if (TextUtils.isEmpty(date) || isAddressCodeEmpty) {
                return actionBridge.execRegulationInfoAction();
            }

            final Long epochMillis = toEpochMillis(date);
            if (epochMillis == null) {
                return actionBridge.execRegulationInfoAction();
            }

            // Only the first address code is used; any further codes are parsed but not read.
            final String prefecturesName = Prefecture.fromAddressCode(addressCodes[0]).getName(context.getResources());
            // Analyticsに送る
            AnalyticsHub.sendCustomDimensions(new NamedValue("取締情報エリア登録", prefecturesName));

            return actionBridge.execRegulationInfoWithAddressAction(addressCodes[0], prefecturesName, epochMillis);
        }

        return false;
    }
}
