/*
 * Fetches holidays between two dates and builds the info from the JSON text of the response. The
 * query is only the two dates, so each distinct period is a separate request. Parsing and result
 * wrapping follow the same pattern as the other online cache loaders.
 */
package com.sysazo.components.map3.options.access.loader.online.holiday;

import android.content.Context;
import app.http.HeaderProvider;
import com.sysazo.components.map3.options.access.loader.INTHolidayLoader;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.NTHolidayMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestResult;
import com.sysazo.components.map3.options.access.loader.online.NTAbstractOnlineCacheLoader;
import com.sysazo.components.map3.options.access.loader.online.NTMapUriBuilder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import map.request.RequestQueue;

/**
 * 祝日の一覧を期間を指定して取得するローダー.
 */
public class NTOnlineHolidayLoader extends NTAbstractOnlineCacheLoader<NTHolidayMainRequestParam, NTHolidayMainInfo, NTHolidayMainRequestResult>
        implements INTHolidayLoader {

    public NTOnlineHolidayLoader(Context context, String url, RequestQueue requestQueue, HeaderProvider headerProvider) {
        super(context, url, requestQueue, headerProvider, null);
    }

    @Override
    protected void appendMainQuery(NTMapUriBuilder builder, NTHolidayMainRequestParam param) {
        // One formatter serves both dates, so they share the day-only pattern and the default time
        // zone. A new instance per call keeps it from being shared across threads.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        // The start and end dates must both be set, since each is formatted without a check.
        builder.appendQueryParameter("start", format.format(param.getStartDate()));
        builder.appendQueryParameter("end", format.format(param.getEndDate()));
    }

    @Override
    protected NTHolidayMainInfo parseMainData(NTHolidayMainRequestParam param, byte[] data) {
        // The body is converted to text because the holiday info is parsed from JSON.
        return NTHolidayMainInfo.createFromJson(toText(data));
    }

    @Override
    protected NTHolidayMainRequestResult createMainResult(NTHolidayMainRequestParam param, NTHolidayMainInfo info) {
        return new NTHolidayMainRequestResult(param, info);
    }
}
