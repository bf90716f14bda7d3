/*
 * Current fuel prices at a filling station. There is a general price and a member price for each
 * of four fuels, and each price has its own update-time string.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 給油所燃料現在価格情報
 */
public class FuelPrice implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Prices are int, so a price missing from the input reads as 0 and cannot be told apart from
     * an actual zero.
     */
    int regular; // レギュラーガソリン 一般
    int highOctane;// ハイオクガソリン 一般
    int diesel; // 軽油 一般
    int kerocine; // 灯油 一般
    int memberRegular; // レギュラーガソリン 会員
    int memberHighOctane;// ハイオクガソリン 会員
    int memberDiesel; // 軽油 会員
    int memberKerocine; // 灯油 会員
    String regularUpdateTime; // レギュラーガソリン 更新時間
    /**
     * The field name, with its exact spelling, is the key a name-based mapper matches, and
     * getHighOctanceUpdateTime keeps that spelling.
     */
    String highOctanceUpdateTime;// ハイオクガソリン 更新時間
    String dieselUpdateTime; // 軽油 更新時間
    String kerocineUpdateTime; // 灯油 更新時間
    String memberRegularUpdateTime; // レギュラーガソリン 会員更新時間
    String memberHighOctanceUpdateTime;// ハイオクガソリン 会員更新時間
    String memberDieselUpdateTime; // 軽油 会員更新時間
    String memberKerocineUpdateTime; // 灯油 会員更新時間

    public int getDiesel() {
        return diesel;
    }

    public String getDieselUpdateTime() {
        return dieselUpdateTime;
    }

    public String getHighOctanceUpdateTime() {
        return highOctanceUpdateTime;
    }

    public int getHighOctane() {
        return highOctane;
    }

    public int getKerocine() {
        return kerocine;
    }

    public String getKerocineUpdateTime() {
        return kerocineUpdateTime;
    }

    public int getMemberDiesel() {
        return memberDiesel;
    }

    public String getMemberDieselUpdateTime() {
        return memberDieselUpdateTime;
    }

    public String getMemberHighOctanceUpdateTime() {
        return memberHighOctanceUpdateTime;
    }

    public int getMemberHighOctane() {
        return memberHighOctane;
    }

    public int getMemberKerocine() {
        return memberKerocine;
    }

    public String getMemberKerocineUpdateTime() {
        return memberKerocineUpdateTime;
    }

    public int getMemberRegular() {
        return memberRegular;
    }

    public String getMemberRegularUpdateTime() {
        return memberRegularUpdateTime;
    }

    public int getRegular() {
        return regular;
    }

    public String getRegularUpdateTime() {
        return regularUpdateTime;
    }
}
