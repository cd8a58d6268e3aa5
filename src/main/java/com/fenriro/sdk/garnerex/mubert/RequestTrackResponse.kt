/*
 * Holds a nullable RequestTrackData and a nullable Error, neither required.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestTrackResponse(
  val data: RequestTrackData?,
  val error: Error?
)
