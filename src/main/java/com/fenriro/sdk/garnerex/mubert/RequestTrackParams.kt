/*
 * Holds track request settings, all as strings, and hands mubertPAT to the BaseParams superclass
 * constructor.
 */
package com.fenriro.sdk.garnerex.mubert

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestTrackParams(
  mubertPAT: String,
  val playlist: String,
  val duration: String,
  val format: String,
  val intencity: String,
  val bitrate: String,
  val tracksCount: String
) : BaseParams(mubertPAT)
