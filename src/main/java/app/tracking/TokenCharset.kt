/*
 * The 62 letters and digits that tokens are drawn from, lowercase first.
 */
package app.tracking

internal val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
