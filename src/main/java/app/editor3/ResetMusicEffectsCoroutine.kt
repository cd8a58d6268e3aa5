/*
 * Resets the editor to an empty effects session but keeps the camera tracks. It resets both
 * volumes and turns off auto-cut. When effects are applied, it also drops them along with their
 * handlers, ranges, object effect files, filter stack and background-removal selection. It saves
 * the session's camera-track music effects, then either clears the session or, during playback,
 * writes an empty theme set. Next it writes an empty effects state, refreshes the draft cache and
 * syncs the draft. Finally it serializes the kept camera tracks and emits the state read back.
 */
package app.editor3

import app.editor.session.SessionFileEditor
import com.fenriro.sdk.veui.data.session.SerializablePrireNixThemes
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import session.effects.SessionEffectsState
import java.util.Stack

internal fun EditorViewModel.resetMusicEffects() {
    val sessionEditor = sessionHelper
    val sessionController = sessionProvider
    val repository = effectsRepository
    repository.videoVolume = -1.0f
    repository.audioVolume = -1.0f
    isAutoCutActive = false
    if (hasAppliedEffects()) {
        effectsRepository.clearEffects()
        effectHandlers.clear()
        selectedHandlers.clear()
        effectRanges.clear()
        val effects = objectEffectsLiveData
        effects.value?.forEach { deleteEffectFile(it) }
        effects.value = emptySet()
        selectedFilter.value = Stack()
        val bgRemoval = arEffectHandler
        bgRemoval.selectedEffect = bgRemoval.noneEffect
        bgRemoval.publishState()
    }
    //collect camera tracks from session
    val cameraTracks: MutableList<SerializableMusicEffect> = mutableListOf()
    (sessionController.sessionHelper as SessionFileEditor).loadMusicEffects().forEach {
        if (it.type == MusicEffectType.CAMERA_TRACK) {
            cameraTracks.add(it)
        }
    }

    // During playback the session is not cleared; only the themes are replaced with an empty list,
    // index 0 and no music effect.
    if (!isPlayingState()) {
        (sessionEditor as SessionFileEditor).clearEditorSession()
    } else {
        (sessionEditor as SessionFileEditor).serializePrireNixThemes(
            SerializablePrireNixThemes(
                selectedThemeIndex = 0,
                themes = emptyList(),
                musicEffect = null
            )
        )
    }
    val sessionFiles = sessionController.sessionHelper as SessionFileEditor
    sessionFiles.singleResultToSession(SessionEffectsState.EMPTY)
    sessionController.draftCache.state.value = sessionFiles.readEffectsState()
    // The cached internal state is dropped after the freshly read empty state is published, before
    // the draft syncs from the session.
    sessionController.draftCache.cachedInternalState = null
    sessionController.syncDraftFromSession()

    val musicEditor = sessionController.sessionHelper as SessionFileEditor
    musicEditor.serializeMusicEffects(effects = cameraTracks)
    //emit saved camera tracks
    sessionController.draftCache.state.value = musicEditor.readEffectsState()
}
