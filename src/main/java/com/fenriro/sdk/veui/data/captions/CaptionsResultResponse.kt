/*
 * Status of a caption job, with an optional transcript URL and an optional inline transcript.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptionsResultResponse(
    val jobId: String,
    val status: String,
    val transcriptionUrl: String?,
    val transcription: CaptionsApiResponse?
)
