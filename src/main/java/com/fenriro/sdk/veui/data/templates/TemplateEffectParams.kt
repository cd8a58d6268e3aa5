/*
 * Carries a template effect's x/y position, font size, color, rotation and optional background
 * color, parcelable and JSON-mapped.
 */
package com.fenriro.sdk.veui.data.templates

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class TemplateEffectParams(
    val x: Float,
    val y: Float,
    val fontSize: Int,
    val colorHex: String,
    val rotation: Int,
    val backgroundColorHex: String?,
) : Parcelable
