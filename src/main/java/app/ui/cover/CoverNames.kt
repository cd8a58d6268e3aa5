package app.ui.cover

import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler

// The names the cover screen calls the host activity's and the thumbnail collector's steps by.

/** Asks for the media permissions that picking a cover from the gallery needs. */
fun WelveFenActivity.U() = requestMediaPermissions()

/** Stops the thumbnail collector and its thread. */
fun ThumbCollectorHandler.k() = cancel()
