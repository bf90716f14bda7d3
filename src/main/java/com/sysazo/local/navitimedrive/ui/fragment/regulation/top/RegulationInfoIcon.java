/*
 * Maps the numeric violation-type IDs carried by regulation info to drawable icons. Each constant
 * pairs one ID with one image resource. getIcon turns an ID into its constant by scanning values()
 * in declaration order, and any ID not listed falls back to OTHER.
 */
package com.sysazo.local.navitimedrive.ui.fragment.regulation.top;

import com.sysazo.local.audrive.gl.R;

/**
 * RegulationInfoモデルクラスに含まれる以下のIDに対して定義<br>
 * [REGULATIONID]<br>
 * 違反種類ID 数値<br>
 * 1：スピードオーバー<br>
 * 2：シートベルト非着用<br>
 * 3：ながらスマホ・画面注視<br>
 * 4：横断歩道・自転車横断・法定外横断<br>
 * 5：信号無視<br>
 * 6：あおり運転等通行妨害<br>
 * 7：飲酒運転<br>
 * 8：踏切横断<br>
 * 9：駐停車違反<br>
 * 10：爆音・曲芸<br>
 * 11：無免許運転<br>
 * 12：二輪車の交通違反<br>
 * 13：歩行者妨害等<br>
 * 14：一時停止違反<br>
 * 15：進路変更禁止違反<br>
 * 16：右折可違反<br>
 * 17：整備状況付審査<br>
 * 18：チャイルドシート<br>
 * 19：過積載<br>
 * 20：車検/整備不良<br>
 * 21：パトロール<br>
 * 98：規制中<br>
 * 99：その他<br>
 */
public enum RegulationInfoIcon {

    SPEED_OVER(1, R.drawable.regulation_ic_speedover),
    NO_SEATBELT(2, R.drawable.regulation_ic_no_seatbelt),
    USE_PHONE(3, R.drawable.regulation_ic_use_phone),
    CROSSING(4, R.drawable.regulation_ic_crossing),
    THROUGH_RED_LIGHT(5, R.drawable.regulation_ic_through_red_light),
    TRAFIC_BAN(6, R.drawable.regulation_ic_trafic_ban),
    DRINKING(7, R.drawable.regulation_ic_drinking),
    RAILROAD_CROSS(8, R.drawable.regulation_ic_railroad_cross),
    PARKING(9, R.drawable.regulation_ic_parking),
    RECKLESS(10, R.drawable.regulation_ic_reckless),
    NONLICENSED(11, R.drawable.regulation_ic_nonlcensed),
    TWO_WHEEL(12, R.drawable.regulation_ic_two_wheel),
    WALKER_INTERFERENCE(13, R.drawable.regulation_ic_walker_interference),
    STOP_VIOLATION(14, R.drawable.regulation_ic_stop_violation),
    DISTINCTION_PASSAGE(15, R.drawable.regulation_ic_distinction_passage),
    RUNOVER_BAN(16, R.drawable.regulation_ic_runover_ban),
    INSPECTION(17, R.drawable.regulation_ic_inspection),
    CHILD_SEAT(18, R.drawable.regulation_ic_child_seat),
    OVER_LOADING(19, R.drawable.regulation_ic_over_loading),
    POOR_MAINTENACE(20, R.drawable.regulation_ic_poor_maintenance),
    PATROL(21, R.drawable.regulation_ic_patrol),
    REGULATORING(98, R.drawable.regulation_ic_regulatoring),
    OTHER(99, R.drawable.regulation_ic_other);

    /**
     * The numeric type ID that getIcon matches. IDs 22 to 97 have no constant and so resolve to
     * OTHER.
     */
    private final int mId;
    private final int mImageResId;

    RegulationInfoIcon(int id, int imageResId) {
        mId = id;
        mImageResId = imageResId;
    }

    public int getId() {
        return mId;
    }

    public int getImageResId() {
        return mImageResId;
    }

    /**
     * Linear search over the 23 constants. No two constants share an ID, so the first match is the
     * only one. Example: getIcon(98) returns REGULATORING, while getIcon(0) or getIcon(50) returns
     * OTHER, just as getIcon(99) does.
     */
    public static RegulationInfoIcon getIcon(final int id) {
        for (final RegulationInfoIcon icon : RegulationInfoIcon.values()) {
            if (icon.getId() == id) {
                return icon;
            }
        }
        // Unknown IDs never produce null, so a caller can call getImageResId on the result without
        // a check.
        return OTHER;
    }

}
