/*
 * Serializable record of a session's type, video records and optional music track.
 */
package app.session

import app.media3.TrackData
import java.io.Serializable

data class Session(val type: SessionType, val videoRecords: List<Any>, val musicTrack: TrackData?) :
    Serializable
