/*
 * Builds a fresh MediaStorageLayout rooted at the app's internal files directory on every create()
 * call.
 */
package app.media3

import android.content.Context

class SessionStorageProvider(
    val context: Context,
    val uriHelper: UriHelper
) : AnimationEndListener {
    override fun create(): MediaStorageLayout {
        return MediaStorageLayout(uriHelper, context.filesDir!!)
    }
}
