/*
 * Loads holiday data once, covering 11 months before to 11 months after today, and hands it to the
 * map's holiday handler. Every camera update calls fetchHolidayIfNeeded. Until main info has been
 * obtained, each call asks the loader's cache for the same range. On a cache miss it queues a
 * request so a later camera update can find the result. On a hit it keeps the main info, converts
 * each dated entry to NTHolidayData, pushes a non-empty list to the handler and invalidates. init
 * must have set the handler before holidays are found.
 */
package com.sysazo.components.map3.render.manager.calender;

import com.sysazo.components.map3.options.access.loader.INTHolidayLoader;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.NTHolidayMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.parse.NTHolidayParseData;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestResult;
import com.sysazo.components.map3.render.handler.HolidayHandler;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.calender.type.NTHolidayData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 祝日データの読み込みを行うクラス。
 */
public class NTCalenderManager extends NTAbstractGLManager {

    /**
     * Month offsets from today that bound the requested holiday range.
     */
    private static final int DATE_MONTH_AGO = -11;
    private static final int DATE_MONTH_LATER = 11;

    private HolidayHandler mCalenderHandler;

    private final INTHolidayLoader mHolidayLoader;
    private NTHolidayMainInfo mHolidayMainInfo;
    private List<NTHolidayData> mHolidayList;

    public NTCalenderManager(MapManagerHost host, INTHolidayLoader loader) {
        super(host);
        mHolidayLoader = loader;
        mHolidayList = new ArrayList<>();
        mHolidayMainInfo = null;
    }

    private void fetchHolidayIfNeeded() {
        // Once main info is stored, no further load happens, even if it held no holidays.
        if (mHolidayMainInfo != null) return;

        NTHolidayMainRequestParam param = new NTHolidayMainRequestParam(getDiffMonthDate(DATE_MONTH_AGO), getDiffMonthDate(DATE_MONTH_LATER));
        NTHolidayMainRequestResult result = mHolidayLoader.getMainCacheData(param);
        if(result != null) {
            mHolidayList.clear();
            mHolidayMainInfo = result.getMainInfo();
            // Entries without a date are skipped, so mHolidayList can be shorter than the parsed
            // list.
            for (NTHolidayParseData data : mHolidayMainInfo.getHolidayList()) {
                Date date = data.getDate();
                if (date != null) {
                    NTHolidayData.Builder builder = NTHolidayData.builder(date, data.getHolidayName());
                    mHolidayList.add(builder.build());
                }
            }
            // カレンダー更新
            if (!mHolidayList.isEmpty()) {
                // An empty list is not pushed, so the handler keeps whatever holidays it had
                // before.
                mCalenderHandler.setHolidays(mHolidayList);
            }

            invalidate();
        } else {
            // A miss queues the same range; the next updateCamera asks the cache again.
            mHolidayLoader.addMainRequestQueue(param);
        }
    }

    /**
     * Returns midnight, local time, of today shifted by the given number of months. For example,
     * called with -11 on the 15th of a month, it returns the 15th eleven months earlier.
     * Calendar.add clamps the day, so the 31st shifted into a 30-day month becomes the 30th.
     */
    private Date getDiffMonthDate(int month) {
        final Calendar now = Calendar.getInstance();
        Calendar diffDate = Calendar.getInstance();
        // Clearing drops the hour, minute and second fields, so both ends of the range fall on day
        // boundaries.
        diffDate.clear();
        diffDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        diffDate.add(Calendar.MONTH, month);
        return diffDate.getTime();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        fetchHolidayIfNeeded();
    }

    @Override
    public void init() {
        mCalenderHandler = mMapGLContext.getHolidayHandler();
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

}
