/*
 * Single-method contract for supplying a URI, so a lambda can implement it.
 */
package app.shortcut

import android.net.Uri

fun interface UriProvider {
    fun getUri(): Uri
}
