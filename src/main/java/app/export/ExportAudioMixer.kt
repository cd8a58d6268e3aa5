package app.export

import android.content.Context
import effect.timeline.SpeedTimedEffect
import java.util.Stack

/**
 * The audio of one export: the music tracks ([tracks]) and the clips' own sound ([audios]), their
 * times already stretched by the speed effects ([speedStack]). The export's encoding settings
 * carry it beside the video.
 */
class ExportAudioMixer(
    val context: Context,
    val tracks: List<ExportAudioTrack>,
    val audios: List<ExportAudioTrack>,
    val speedStack: Stack<SpeedTimedEffect>,
)
