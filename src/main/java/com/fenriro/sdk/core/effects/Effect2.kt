/*
 * Describes one effect by title, type id, URIs and optional color, icon and value provider.
 * isLocal is true when effectUri is not an http or https URL.
 */
package com.fenriro.sdk.core.effects

import android.net.Uri
import android.webkit.URLUtil
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class Effect2(
    val title: String,
    val typeId: Int,
    val path: String = "",
    val effectUri: Uri = Uri.EMPTY,
    val previewUri: Uri? = null,
    val provider: ValueProvider? = null,
    @ColorRes val colorRes: Int? = null,
    val colorInt: Int? = null,
    val isDownloading: Boolean = false,
    @DrawableRes val iconRes: Int? = null,
    val priority: Int = 0
) {
    fun getCacheKey(): String = "$title($effectUri)/$typeId"

    fun isLocal() = !URLUtil.isNetworkUrl(effectUri.toString())
}
