package app.camera.ui

import android.net.Uri
import app.media7.MediaInfo

// A recorded clip as the camera screen reads it: its length (ms, as camera clips give it) and the
// second file a picture-in-picture clip brings along, if any.

fun MediaInfo.duration(): Long = durationUs

fun MediaInfo.additionalUri(): Uri? = outputUri.takeIf { it != Uri.EMPTY }
