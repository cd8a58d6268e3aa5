/*
 * A video template with its media urls, clip list and effects, parcelable and read from JSON by
 * Moshi.
 */
package com.fenriro.sdk.veui.data.templates

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class Template(
    val name: String,
    val duration: Long,
    val previewUrl: String,
    val videoUrl: String,
    val audioUrl: String,
    val clips: List<Long>,
    val effects: List<TemplateEffect>
) : Parcelable
