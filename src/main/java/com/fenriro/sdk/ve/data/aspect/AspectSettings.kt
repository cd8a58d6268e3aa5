package com.fenriro.sdk.ve.data.aspect

import android.os.Parcelable
import com.fenriro.sdk.core.AspectRatio

/**
 * An aspect setting of the video editor (see EditorAspectSettings): the aspect ratio it gives.
 */
interface AspectSettings : Parcelable {
    val aspectRatio: AspectRatio
}
