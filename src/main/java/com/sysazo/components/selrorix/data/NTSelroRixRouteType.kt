package com.sysazo.components.selrorix.data

/**
 * 経路種別.
 */
internal enum class NTSelroRixRouteType constructor(val VALUE: String) {

    /** 未設定。 */
    NONE("0"),
    /** 通常の経路。 */
    NORMAL("1"),
    /** 道路に沿った経路。 */
    FOLLOW_ROAD("2"),

    /** 未定義。 */
    UNKNOWN("-1")
}
