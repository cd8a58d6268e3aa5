package state

import androidx.lifecycle.LiveData
import app.editor5.VideoPlaylist

/** The V2 editor's current video playlist, as its playlist holder publishes it. */
class PlaylistState(val playlist: LiveData<VideoPlaylist>)
