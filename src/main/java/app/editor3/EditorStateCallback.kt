/*
 * One function object serves five observer roles, picked by kind. Kind 0 pushes a new Effects set
 * into a live player and, unless an effects update is in progress, republishes the applied-effect
 * flags. Kind 1 forwards music effects to a live player and may reset the music state. Kind 2
 * stores the playback position, kind 3 clears the timeline job and any other kind clears the
 * thumbnail job. The value's type is fixed by kind and cast without a check, so a value of the
 * wrong type throws.
 */
package app.editor3

import app.audio.AudioItem as MusicEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import effect.timeline.Effects

/**
 * Shared callback for the editor's observers; [kind] selects the behaviour.
 */
class EditorStateCallback(
    private val viewModel: EditorViewModel,
    private val kind: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val effects = value as Effects
                val player = viewModel.videoPlayer
                val repository = viewModel.effectsRepository
                // While there is no player, or its playback is not alive, both the effects and the
                // flags are skipped and this event is dropped.
                if (player != null && player.isPlaybackAlive()) {
                    viewModel.videoPlayer?.setEffects(effects)
                    // updatingEffects is an atomic flag; while it is set, the flags stay as they
                    // are, and loadEffects rebuilds them when it clears the flag.
                    if (!viewModel.updatingEffects.get()) {
                        // Music counts as applied when tracks are pending or the volume has
                        // changed; the interaction flag comes from the view model's mask effects,
                        // and showCaptions comes from auto-cut availability.
                        viewModel.appliedEffectsLiveData.value = AppliedEffectsState(
                            containsColor = repository.hasEffectOfType0(),
                            containsTime = repository.hasAppliedEffects(),
                            containsVisual = repository.hasEffectOfType1(),
                            containsMask = repository.hasEffectOfType4(),
                            containsMusic = viewModel.getPendingTracks().isNotEmpty() ||
                                    repository.hasVolumeChanged(),
                            containsText = repository.hasEffectOfType7(),
                            containsSticker = repository.hasEffectOfType2(),
                            containsInteraction = viewModel.hasMaskEffects(),
                            containsBlur = repository.hasEffectOfType6(),
                            containsCaptions = repository.hasEffectOfType10(),
                            showCaptions = viewModel.isAutoCutAvailable(),
                        )
                    }
                }
            }

            1 -> {
                val musicState = viewModel.musicState
                val musicEffects = value as List<MusicEffect>
                // The music state resets when the list is empty or starts with an
                // EditorMusicEffect; a non-empty list that starts with another item type keeps it.
                if (musicEffects.firstOrNull() is EditorMusicEffect) {
                    musicState.value = null
                }
                if (musicEffects.isEmpty()) {
                    musicState.value = null
                }
                val player = viewModel.videoPlayer
                // Same liveness gate as for kind 0; the reset above still happens when there is no
                // player.
                if (player != null && player.isPlaybackAlive()) {
                    viewModel.videoPlayer?.setMusicEffects(musicEffects)
                }
            }

            2 -> {
                viewModel.currentPositionMs.value = value as Long
            }

            3 -> {
                viewModel.timelineJob = null
            }

            else -> {
                // Reached by any kind other than 0 to 3.
                viewModel.thumbsJob = null
            }
        }
    }
}
