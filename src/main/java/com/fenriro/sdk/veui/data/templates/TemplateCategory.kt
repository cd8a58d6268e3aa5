/*
 * A named list of templates that Moshi reads from JSON.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateCategory(
    val name: String,
    val templates: List<Template>
)
