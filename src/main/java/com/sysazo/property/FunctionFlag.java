package com.sysazo.property;

/**
 * Availability setting for a function, from always on to tied to membership.
 */
public enum FunctionFlag {
    /** 有効 */
    ENABLE,
    /** 無効 */
    DISABLE,
    /** 会員のみ有効 */
    MEMBER_ONLY,
    /** 無料ユーザのみ有効 */
    FREE_ONLY,
}
