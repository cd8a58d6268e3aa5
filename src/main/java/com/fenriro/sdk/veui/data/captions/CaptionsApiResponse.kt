/*
 * Holds a transcript's full text together with its timed word segments.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptionsApiResponse(
    val text: String,
    val segments: List<Segment>
)
