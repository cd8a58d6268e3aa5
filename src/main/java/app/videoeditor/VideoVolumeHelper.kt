package app.videoeditor

import android.net.Uri
import app.editor.session.SerializableEditorEffects
import app.media3.AdvancedAudioVolumeParams
import app.track.VideoRecordRange
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.effects.VideoEffectsManager
import kotlin.math.roundToInt

/** The volume sheet's values for the clips: their own sound and the added sound (a voice recording or a clip's extra audio). */
class VideoVolumeHelper(private val effectsManager: VideoEffectsManager) {

    fun forVideos(videos: List<VideoRecordRange>, voiceRecording: EditorMusicEffect?, videoSoundEnabled: Boolean): AdvancedAudioVolumeParams {
        val additionalVolume = voiceRecording?.volume ?: effectsManager.editorSession.additionalSourceVolume
        return AdvancedAudioVolumeParams(
            (effectsManager.getVideoVolume() * 100).roundToInt(),
            (additionalVolume * 100).roundToInt(),
            videoSoundEnabled && videos.any { it.containsAudio },
            voiceRecording != null || videos.any { it.additionalAudioSourceUri != Uri.EMPTY }
        )
    }
}

/** The session's voice recording, if one was made. */
fun VideoEffectsManager.voiceRecording(): EditorMusicEffect? = musicEffects.firstOrNull { it.type == MusicEffectType.VOICE }

/** Whether the clips' own sound may be set: the session holds a volume for it (a muted clip may be raised again). */
val SerializableEditorEffects.videoSoundEnabled: Boolean get() = videoVolume >= 0f
