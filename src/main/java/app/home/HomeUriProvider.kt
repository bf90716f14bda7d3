/*
 * Builds a fixed custom-scheme deep link with the /gohome path, creating a new Uri on every getUri
 * call.
 */
package app.home

import android.net.Uri
import app.shortcut.UriProvider

class HomeUriProvider : UriProvider {
    private fun createUri(): Uri = Uri.Builder()
        .scheme("auonenavi")
        .authority("navidrive")
        .path("/gohome")
        .build()

    override fun getUri(): Uri {
        return createUri()
    }
}
