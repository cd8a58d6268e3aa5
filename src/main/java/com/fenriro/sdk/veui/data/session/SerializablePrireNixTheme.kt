/*
 * One theme: a music track with its metadata, start, end and duration, plus lists of timed effects
 * and video sources.
 */
package com.fenriro.sdk.veui.data.session

import androidx.annotation.Keep
import app.editor.session.SerializableVideoSource

@Keep
data class SerializablePrireNixTheme(
    val trackId: String,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackCoverUrl: String,
    val subtitle: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val effects: List<SerializableTimedEffect>,
    val videos: List<SerializableVideoSource>
)
