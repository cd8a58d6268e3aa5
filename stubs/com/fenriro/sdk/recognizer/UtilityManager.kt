// Stand-in for the native face recognizer's Java API (not served): set up once over the folders of
// its resources and a face AR token, released when the camera goes. The recognizer doesn't run
// here; the folders and token are kept while it is set up.
package com.fenriro.sdk.recognizer

object UtilityManager {
    var resourcePaths: List<String> = emptyList()
        private set
    var token: String? = null
        private set

    @JvmStatic
    fun initialize(paths: List<String>, token: String?) {
        resourcePaths = paths.toList()
        this.token = token
    }

    @JvmStatic
    fun release() {
        resourcePaths = emptyList()
        token = null
    }
}
