/*
 * One timed effect in a template: name and type are required, while start, end and params may be
 * null.
 */
package com.fenriro.sdk.veui.data.templates

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TemplateEffect(
    val name: String,
    val type: String,
    val start: Int?,
    val end: Int?,
    val params: TemplateEffectParams?
) : Parcelable
