/*
 * Holds one state search's map parameter list and time, filled by the searcher through
 * package-private set calls and read through the public getters. The fields keep the caller's list
 * and Calendar references, so set(TrafficMapStateParameter) makes both objects share them.
 */
package com.sysazo.trafficmap.net;

import com.sysazo.trafficmap.param.TrafficMapParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * @class 渋滞マップ検索パラメータ.<br>
 *
 */
public class TrafficMapStateParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 検索対象地図パラメータリスト. */
    ArrayList<TrafficMapParameter> mParameterList;

    /** 検索時刻. */
    Calendar mCalendar;

    void clear() {
        mParameterList = null;
        mCalendar = null;
    }

    // paramの中のTrafficMapParameterクラスのインスタンスが異なれば不一致の判断にする。
    public boolean equal(final ArrayList<TrafficMapParameter> parameters) {
        // Compares by object identity: the result is true when every element of parameters is the
        // same instance as some stored element, regardless of order or extra stored elements.
        // Stored [p, q, r] against [q, p] gives true, and an empty argument also gives true. A
        // null or empty stored list gives false, and a null argument then throws.
        if (mParameterList == null || mParameterList.size() == 0) {
            return false;
        } else if (mParameterList.size() < parameters.size()) {
            return false;
        } else {
            for (TrafficMapParameter p1 : parameters) {
                boolean isEqual = false;
                for (TrafficMapParameter p2 : mParameterList) {
                    if (p1 == p2) {
                        isEqual = true;
                        break;
                    }
                }
                if (!isEqual) {
                    return false;
                }
            }
        }
        return true;
    }

    void set(final ArrayList<TrafficMapParameter> parameter, final Calendar calendar) {
        mParameterList = parameter;
        mCalendar = calendar;
    }

    void set(final TrafficMapStateParameter parameter) {
        set(parameter.mParameterList, parameter.mCalendar);
    }

    TrafficMapStateParameter() {
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public ArrayList<TrafficMapParameter> getMapParameterList() {
        return mParameterList;
    }
}
