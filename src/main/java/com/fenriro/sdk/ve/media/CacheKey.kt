/*
 * Key that identifies one frame of a media source by its Uri and frame index.
 */
package com.fenriro.sdk.ve.media

import android.net.Uri

internal data class CacheKey(
    val uri: Uri,
    val frameIndex: Int
)
