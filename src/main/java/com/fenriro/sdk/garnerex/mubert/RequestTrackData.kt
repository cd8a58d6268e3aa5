/*
 * Wraps the TrackTask list carried as a RequestTrackResponse's data field.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RequestTrackData(
  val tasks: List<TrackTask>
)
