package app.camera.ui

import android.net.Uri

// What the camera's newest gallery media is, as the screen opens it.

/** The newest gallery media is a video. */
object VideoInfo

/** The newest gallery media is a picture at [uri] (or there is none: an empty uri). */
data class PrireNixState(val uri: Uri)
