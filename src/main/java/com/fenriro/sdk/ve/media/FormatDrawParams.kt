/*
 * Pairs VideoDrawParams with the Size it is drawn at, as an immutable value.
 */
package com.fenriro.sdk.ve.media

import android.util.Size
import app.parcel.VideoDrawParams

internal data class FormatDrawParams(
    val drawParams: VideoDrawParams,
    val drawSize: Size
)
