/*
 * Describes a caption job to create: file name, content type and source language.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptionsCreateJobRequest(
    val filename: String,
    val contentType: String,
    val sourceLanguageCode: String
)
