/*
 * Holds the display settings for defined traffic regulations: visibility, zoom range, request
 * date, requested categories, icon map and bike setting. It reports changes to one registered
 * listener. Setters that change which data must be fetched (date, categories) notify with true.
 * Setters that change only how data is shown (visibility, zoom range) notify with false.
 * Construction sets visible and the 8–24 zoom range before any listener can exist, so it raises no
 * callback. The nested null condition reports itself invalid, hidden and outside every zoom,
 * returns empty collections and ignores listener registration.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory;
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NTDefinedRegulationCondition {
    /**
     * These are the default zoom bounds that init passes to NTZoomRange. They are inclusive or
     * exclusive only as NTZoomRange.contains defines.
     */
    private static final long DEFAULT_CONGESTION_MIN_ZOOM = 8;
    private static final long DEFAULT_CONGESTION_MAX_ZOOM = 24;

    private boolean mIsVisible;
    private NTZoomRange mZoomRange;
    /**
     * The entries are copied from the constructor argument, so later edits to the caller's map are
     * not seen here. The manager treats an empty map as nothing to show.
     */
    private final Map<NTDefinedRegulationType, Integer> mDefinedRegulationIconMap = new HashMap<>();
    private Set<NTDefinedRegulationCategory> mRequestCategoryList = new HashSet<>();
    private Date mRequestDate;
    private NTDefinedRegulationBikeSetting mBikeSetting;
    private NTOnDefinedRegulationStatusChangeListener mStatusChangeListener;

    private Context mContext;

    public NTDefinedRegulationCondition(Context context) {
        this(context, null);
    }

    public NTDefinedRegulationCondition(Context context, Map<NTDefinedRegulationType, Integer> iconMap) {
        mContext = context;
        if (iconMap != null) {
            mDefinedRegulationIconMap.putAll(iconMap);
        }
        init();
    }

    /**
     * This returns a plain condition, not NTDefinedRegulationNullCondition. It is valid and
     * visible, but its category set and icon map are empty, which the manager's isValidCondition
     * rejects.
     */
    static NTDefinedRegulationCondition createNullCondition(Context context) {
        return new NTDefinedRegulationCondition(context);
    }

    private void init() {
        setVisible(true);
        setZoomRange(new NTZoomRange(
                DEFAULT_CONGESTION_MIN_ZOOM,
                DEFAULT_CONGESTION_MAX_ZOOM));
    }

    /**
     * true means the fetched regulation data must be refreshed; false means only the display
     * changed.
     */
    private void update(boolean isDataUpdate) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isDataUpdate);
        }
    }

    boolean isValidZoom(float zoom) {
        // With no range set, every zoom passes.
        if (mZoomRange == null) return true;
        return mZoomRange.contains(zoom);
    }

    public void clearRequestDate() {
        setRequestDate(null);
    }

    /**
     * 交通規制を取得する日時を変更します。
     *
     * @param date 交通規制を取得する日時（nullの場合は最新の情報を取得します）
     */
    public void setRequestDate(Date date) {
        // This compares references, so a different Date object holding the same time still counts
        // as a change and triggers a data refresh.
        if (mRequestDate == date) {
            return;
        }
        mRequestDate = date;
        update(true);
    }

    /**
     * 交通情報表示設定で規制表示設定の変更を行います。<br>
     * 指定した交通規制カテゴリのみを含めるかを決定できます <br>
     *
     * @param categoryList 交通規制カテゴリリスト（選択リスト）
     */
    public void setRequestRegulationCategoryList(List<NTDefinedRegulationCategory> categoryList) {
        // The set is cleared before the empty check, so a null or empty list leaves no categories,
        // which the manager treats as nothing to show. The listener fires in both branches, even
        // if the set did not change.
        mRequestCategoryList.clear();
        if (categoryList == null || categoryList.isEmpty()) {
            update(true);
            return;
        }
        mRequestCategoryList.addAll(categoryList);
        update(true);
    }

    /**
     * 表示設定の変更を行います。
     *
     * @param isVisible 交通規制情報の表示状態（表示ならtrue）
     */
    public void setVisible(boolean isVisible) {
        // The listener is notified only on an actual change.
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * 表示する交通規制情報のズームレベル範囲を変更します。
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        // The stored range is a new NTZoomRange built from the argument, not the argument itself.
        // It notifies even when the range is unchanged.
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * The base condition always counts as valid; only the null subclass returns false.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * 交通規制を取得する日時を取得します。<br>
     *
     * @return 交通規制を取得する日時 （未設定時はnull）
     */
    public Date getRequestDate() {
        return mRequestDate;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public NTDefinedRegulationBikeSetting getBikeSetting() {
        return mBikeSetting;
    }

    /**
     * Changing the bike setting does not notify the listener.
     */
    public void setBikeSetting(NTDefinedRegulationBikeSetting bikeSetting) {
        mBikeSetting = bikeSetting;
    }

    /**
     * This returns the live set, so changes made by the caller alter this condition.
     */
    Set<NTDefinedRegulationCategory> getRequestRegulationCategoryList() {
        return mRequestCategoryList;
    }

    Map<NTDefinedRegulationType, Integer> getDefinedRegulationIconMap() {
        return mDefinedRegulationIconMap;
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    void setOnStatusChangeListener(NTOnDefinedRegulationStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public static class NTDefinedRegulationNullCondition extends NTDefinedRegulationCondition {
        public NTDefinedRegulationNullCondition(Context context) {
            super(context);
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        /**
         * Declared final, so subclasses of the null condition cannot re-enable any zoom.
         */
        @Override
        final boolean isValidZoom(float zoom) {
            return false;
        }

        @Override
        public Date getRequestDate() {
            return null;
        }

        @Override
        Set<NTDefinedRegulationCategory> getRequestRegulationCategoryList() {
            // A new empty set is returned on each call, so edits by the caller never persist.
            return new HashSet<>();
        }

        @Override
        Map<NTDefinedRegulationType, Integer> getDefinedRegulationIconMap() {
            return new HashMap<>();
        }

        /**
         * The registration is ignored, so this condition never reports changes.
         */
        @Override
        void setOnStatusChangeListener(NTOnDefinedRegulationStatusChangeListener listener) {
        }
    }

    interface NTOnDefinedRegulationStatusChangeListener {
        void onChangeStatus(boolean isDataUpdate);
    }

}
