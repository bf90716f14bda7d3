/*
 * Names the HTTP headers that carry user authentication data, each flagged by isRequired; the
 * three token entries are required and the rest are optional.
 */
package com.sysazo.net

enum class AuthenticationHeader(val key: String, val isRequired: Boolean) {
    USER_AUTH_TOKEN("x-ntj-user-auth-token", true),
    USER_TOKEN_EXPIRES("x-ntj-user-token-expires", true),
    USER_TOKEN_JTI("x-ntj-user-token-jti", true),
    USER_COURSE_TYPE("x-ntj-user-course-type", false),
    USER_SERVISE_TYPE("x-ntj-user-service-type", false),
    USER_SID("x-ntj-user-sid", false),
    USER_NID("x-ntj-user-nid", false),
    USER_PAYMENT_TYPE("x-ntj-user-payment-type", false),
    ENCRYPT_UNIQUEID("x-nt-encrypt-uniqueid", false), ;
}
