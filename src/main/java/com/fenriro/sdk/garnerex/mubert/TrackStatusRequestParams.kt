/*
 * Pairs a method name defaulting to "TrackStatus" with BaseParams.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackStatusRequestParams(
  val method: String = "TrackStatus",
  val params: BaseParams
)
