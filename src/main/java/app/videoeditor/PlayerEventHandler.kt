/*
 * Either pushes the timeline's effects to the player or reacts to a new video playlist, and in
 * both cases then publishes the input on target. In mode 1, when target already holds a value and
 * the playlist is not PlaylistNone, it also rebuilds the effects manager's session playlist and
 * refreshes effects and then the timeline. After that it adds the catalog effect of each matching
 * transition at the current playback position.
 */
package app.videoeditor

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.utils.LogConfig
import debug.EffectsFormatter
import editor.effects.EditorTimeline
import app.util4.SdkLog
import app.editor5.PlaylistNone
import app.editor5.VideoPlaylist
import app.editor.session.SerializableVideoPlaylist
import effect.timeline.Effects

/**
 * Mode 0 applies the effects of the current timeline to the player,
 * mode 1 reacts to a changed video playlist.
 */
class PlayerEventHandler private constructor(
    val mode: Int,
    val viewModel: EditorV2ViewModel,
    val target: MutableLiveData<Any?>
) : (Any?) -> Unit {

    /**
     * The order of the arguments chooses the mode: view model first gives mode 0, target first
     * gives mode 1.
     */
    constructor(viewModel: EditorV2ViewModel, target: MutableLiveData<Any?>) : this(0, viewModel, target)

    constructor(target: MutableLiveData<Any?>, viewModel: EditorV2ViewModel) : this(1, viewModel, target)

    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                val timeline = input as EditorTimeline?
                val helper = viewModel.videoPlayerHelper
                // A null timeline sends an empty Effects to the player.
                val effects = if (timeline != null) timeline.playbackEffects else Effects()
                val message = "setEffects = " + EffectsFormatter.describe(effects)
                Log.d("VEV2PlayerStateHelper", message)
                if (LogConfig.remoteLogger != null) {
                    SdkLog.log("VEV2PlayerStateHelper", message)
                }
                val player = helper.player
                if (player != null && player.isPrepared()) {
                    // This reads helper.player again, so requireNotNull throws if the player has
                    // become null since the check.
                    requireNotNull(helper.player).setEffects(effects)
                } else {
                    helper.isPlayerActive.i(false)
                    Log.w("VEV2PlayerStateHelper", "Cannot interact with player: not prepared!", null)
                    if (LogConfig.remoteLogger != null) {
                        SdkLog.log("VEV2PlayerStateHelper", "Cannot interact with player: not prepared!")
                    }
                }
                // The timeline is published even when it is null or the player was not prepared.
                target.setValue(timeline)
            }
            else -> {
                val playlist = input as VideoPlaylist
                val helper = viewModel.videoPlayerHelper
                val videos = playlist.videos
                val durationMs = playlist.durationMs
                // The Long duration is narrowed with toInt, so only values up to Int.MAX_VALUE
                // milliseconds carry over unchanged.
                helper.setPlaylist(durationMs.toInt(), videos)
                viewModel.playlistDurationMs = durationMs
                // At this point target still holds the previous value, so the first playlist is
                // only stored and the session is rebuilt only on later playlists.
                if (target.getValue() != null && playlist != PlaylistNone) {
                    val manager = viewModel.effectsManager
                    manager.session = manager.session.copy(
                        playlist = SerializableVideoPlaylist(
                            com.google.android.gms.internal.measurement.z1_2.e(videos),
                            emptyList()
                        )
                    )
                    manager.updateEffects()
                    manager.updateTimeline()
                    for (transition in playlist.transitions) {
                        val uri = transition.uri
                        val effect = manager.catalog.effects.value.firstOrNull { it.d == uri }
                        // A transition is skipped when no catalog effect has the same uri or that
                        // effect's uri is empty, and also when building its effect data returns
                        // null.
                        if (effect != null && effect.d != Uri.EMPTY) {
                            val builder = viewModel.effectBuilder
                            val effectData = builder.build(effect, 0L, builder.durationOf(transition), null)
                            if (effectData != null) {
                                manager.addEffect(effect, effectData, viewModel.playbackPositionMs())
                            }
                        }
                    }
                }
                // This is set last, so observers see the playlist only after the session and its
                // transitions are updated.
                target.setValue(playlist)
            }
        }
    }
}
