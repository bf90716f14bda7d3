/*
 * Lists the data types that can be requested as additional spot information; each constant carries
 * the fixed query value in param, and SPOT_MILEAGE sends "mileage".
 */
package com.sysazo.contents.url;

/**
 * スポット追加情報で取得するデータタイプ
 */
public enum AdditionalInfo {
    DETAIL("detail"),
    AD("ad"),
    PARTNERSHIP("partnership"),
    TICKET_SALES("ticket_sales"),
    OPENING_HOURS("opening_hours"),
    REALTIME_STATUS("realtime_status"),
    SPOT_MILEAGE("mileage"),
    ;

    public final String param;

    AdditionalInfo(String param) {
        this.param = param;
    }
}
