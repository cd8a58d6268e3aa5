package playlistutil

import android.os.Parcelable
import app.track.TimedVideo
import app.track.VideoRecordRange

/** Fills the template editor's session from the videos it was opened with. */
object PlaylistUtils {
    /** Adds to [records] the video of each [TimedVideo] of [playlist]: the picked clips, each cut to its template slot. */
    fun addRecords(records: MutableList<VideoRecordRange>, playlist: List<Parcelable>) {
        playlist.forEach { records.add((it as TimedVideo).video) }
    }
}
