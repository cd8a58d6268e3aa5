/*
 * Pairs RequestTrackParams with a method name that defaults to "RequestTrack".
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestTrackRequestParams(
  val method: String = "RequestTrack",
  val params: RequestTrackParams
)
