package app.camera.ui

import app.track.VideoRecordRange
import app.trimmer.VideoTrimmerFragment

// Other screens' members under the names the camera screen calls them by.

/** The recorded clips go on to the open V1 editor (the trimmer) after its own clips. */
fun VideoTrimmerFragment.appendVideos(videos: List<VideoRecordRange>) = addVideoRanges(videos)
