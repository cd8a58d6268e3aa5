/*
 * The top-level templates response: a required list of template categories read from JSON.
 */
package com.fenriro.sdk.veui.data.templates

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TemplatesResponse(
    val categories: List<TemplateCategory>
)
