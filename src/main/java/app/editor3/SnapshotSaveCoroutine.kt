package app.editor3

import app.editor.serialization.toSerializableMusicList
import app.editor.serialization.toSerializableObjects
import app.editor.serialization.toSerializableTimedEffects
import app.editor.session.SerializableColorV1Effect
import app.editor.session.SerializableEditorEffects
import app.editor.session.SessionFileEditor
import app.hardware.DispatcherHolder
import kotlinx.coroutines.withContext

/**
 * Writes a snapshot of the current effects through the session helper, then runs onComplete on the
 * default dispatcher.
 */
private suspend fun EditorViewModel.saveSnapshot(onComplete: () -> Unit) {
    effectsRepository.loadInitialVolumes()
    val effectsSet = objectEffectsLiveData.value
    val effectsFromFile = SerializableEditorEffects(
        SerializableColorV1Effect(arEffectHandler.getEffect().name),
        effectsRepository.videoVolume,
        effectsRepository.audioVolume,
        effectsRepository.musicEffects.toSerializableMusicList(),
        if (aspectSettings?.objects?.size == effectsSet?.size) {
            aspectSettings?.objects.orEmpty()
        } else {
            effectsSet.orEmpty().toSerializableObjects(manager = objectToFileManager)
        },
        (effectsRepository.effectsState.visualStack + effectsRepository.effectsState.speedStack).toSerializableTimedEffects()
    )

    (sessionHelper as SessionFileEditor).serializeEditorEffects(effectsFromFile)
    // onComplete runs only after serializeEditorEffects has returned.
    withContext(DispatcherHolder.dispatchers.background) {
        onComplete()
    }
}

/**
 * The editor's save: as it leaves for another screen (EditorFragment.onStop) and before its draft and export steps
 * (runWhenReady), its effects go to the session file, from which it (and the editors opened over it) read them back.
 */
internal suspend fun EditorViewModel.saveEffectsSnapshot() = saveSnapshot {}
