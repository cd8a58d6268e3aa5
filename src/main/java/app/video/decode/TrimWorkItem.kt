package app.video.decode

import android.util.Size
import app.track.VideoRecordRange
import java.io.File

/** One output of a trim: the source ranges encoded one after another into [destFile] at [outputSize]. */
data class TrimWorkItem(
    val ranges: List<VideoRecordRange>,
    val destFile: File,
    val outputSize: Size,
)
