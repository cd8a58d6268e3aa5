/*
 * One transcribed word with its start and end times.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Segment(val startMs: Long, val endMs: Long, val word: String)
