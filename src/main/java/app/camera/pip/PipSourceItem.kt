package app.camera.pip

import android.net.Uri

/**
 * The video shown in the picture-in-picture window; DEFAULT, with Uri.EMPTY, shows none.
 */
data class PipSourceItem(val uri: Uri, val volume: Float = 1f) {
    companion object {
        @JvmField
        val DEFAULT = PipSourceItem(Uri.EMPTY)
    }
}
