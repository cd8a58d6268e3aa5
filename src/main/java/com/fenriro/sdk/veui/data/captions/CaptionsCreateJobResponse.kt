/*
 * Reply to job creation: an upload URL, a file URL and a job id.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptionsCreateJobResponse(
    val uploadUrl: String,
    val fileUrl: String,
    val jobId: String
)
