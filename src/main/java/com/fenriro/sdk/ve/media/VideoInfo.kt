/*
 * Holds a track's MIME type string and its pixel size as an immutable value.
 */
package com.fenriro.sdk.ve.media

import android.util.Size

internal data class VideoInfo(
    val mimeType: String,
    val size: Size
)
