package editor.effects

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import app.audio.AudioItem
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.gms.internal.auth.n_2
import app.utils.LogConfig
import app.util4.SdkLog
import app.effects.model.ObjectEffect
import com.fenriro.sdk.core.effects.EffectDrawable
import app.editor.session.SessionHelper
import app.parcel.MediaFileStore
import effect.timeline.SpeedTimedEffect
import effect.timeline.Effects
import effect.timeline.TimedEffect
import effect.timeline.VisualTimedEffect
import java.nio.ByteBuffer
import java.util.Stack
import java.util.UUID

/**
 * Keeps timed effects in visualStack and speedStack, plus music, other effects and volumes.
 * Registered callbacks are told when these change.
 */
class EditorEffectsRepository(
    private val sessionHelper: SessionHelper,
    private val objectToFileManager: MediaFileStore
) {

    /** The session's settings, the captions' language among them. */
    val settings: SessionHelper get() = sessionHelper

    // ANY EFFECT
    val effectsChangedCallbacks = mutableSetOf<(Effects) -> Unit>()
    val effectsListCallbacks = mutableSetOf<(List<AudioItem>) -> Unit>()

    // TIMED EFFECT
    val effectsState = Effects()

    // What the player draws: the timed effects.
    val playerEffects: Effects get() = effectsState

    /** The player's settings: speed effects apply while the speed stack holds any. */
    val playerSettings: Boolean get() = hasAppliedEffects()

    // MUSIC EFFECT
    val musicEffects = ArrayList<AudioItem>()

    // OTHERS
    val otherEffects = mutableListOf<ObjectEffect>()
    /**
     * -1f means not loaded yet. loadInitialVolumes fills only values still at -1f, so values set
     * earlier are kept.
     */
    var videoVolume: Float = -1f
    var audioVolume: Float = -1f

    val timeline = EffectsTimeline(this)
    // Lookups by uuid search the timed effects; the mask (blur) effects are among them.
    val effectStack: Effects get() = effectsState
    val maskStore: Effects get() = effectsState
    var musicVolume: Float get() = audioVolume; set(value) { audioVolume = value }

    /**
     *  STATE HOLDER METHODS
     */

    fun hasEffectOfType1() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 1 } != null
    fun hasEffectOfType2() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 2 } != null
    fun hasEffectOfType0() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 0 } != null
    fun hasEffectOfType4() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 4 } != null
    fun hasEffectOfType6() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 6 } != null
    fun hasEffectOfType7() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 7 } != null
    fun hasEffectOfType10() = effectsState.visualStack.firstOrNull { it.drawable.type == 10 } != null
    fun hasEffectOfType3() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 3 } != null
    fun hasEffectOfType13() = effectsState.visualStack.toList().firstOrNull { it.drawable.type == 13 } != null
    // The captions flag of the applied-effects state: captions are the type 10 effects.
    fun hasReelsLabel() = hasEffectOfType10()

    /**
     * Visual effects alone do not count; only speedStack is checked.
     */
    fun hasAppliedEffects(): Boolean = !effectsState.speedStack.toList().isEmpty()

    /**
     * TYPED EFFECTS
     */

    fun addTypedEffect(effect: TimedEffect) {
        logDebug("Add typed effect = $effect")
        effectsHistory?.recordAdded(effect)

        val type = effect.drawable.type
        // effects of type 0 need the state to be prepared before they are pushed
        if (type == 0) {
            effectsState.hasAttachedEffect()
        }

        // An effect of neither subtype is not stored, but listeners are still notified.
        when (effect) {
            is SpeedTimedEffect -> {
                effectsState.speedStack.push(effect)
                updateMusicEffects()
            }
            is VisualTimedEffect -> effectsState.visualStack.push(effect)
        }

        notifyEffectsChanged()
    }

    /**
     * @param effects to add predefined effects in one call.
     */
    fun addEffects(effects: List<TimedEffect?>) {
        // Null entries match no branch and are skipped.
        effects.forEach { effect ->
            when (effect) {
                    is SpeedTimedEffect -> {
                        effectsState.speedStack.push(effect)
                    }
                    is VisualTimedEffect -> effectsState.visualStack.push(effect)

                }
        }

        // Music is rebuilt once after all pushes, not once per effect.
        if (effects.any { it is SpeedTimedEffect }) updateMusicEffects()

        notifyEffectsChanged()
    }

    /**
     * MUSIC EFFECTS
     */

    fun addMusicEffect(effect: EditorMusicEffect) {
        logDebug("addMusicEffect = $effect")
        // A matching uuid replaces the entry in place and keeps its position. Otherwise the effect
        // is appended.
        musicEffects
            .withIndex().firstOrNull { it.value.uuid == effect.uuid }
            ?.let { musicEffects[it.index] = effect }
            ?: musicEffects.add(effect)

        notifyListeners(effectsListCallbacks, musicEffects)
    }

    /**
     * UTILS METHODS
     */

    fun removeMusicEffect(uuid: ParcelUuid): Boolean = musicEffects.removeAll { it.uuid == uuid }
        .also { if (it) notifyListeners(effectsListCallbacks, musicEffects) }

    /**
     * Only EditorMusicEffect entries survive, each rebuilt against the current speedStack. Other
     * AudioItem entries are dropped by setMusicEffects.
     */
    fun updateMusicEffects() {
        val newMusicEffects = musicEffects
            .filterIsInstance<EditorMusicEffect>()
            .map { n_2.x(it, effectsState.speedStack) }
        setMusicEffects(newMusicEffects)
    }

    /** @param uuid to remove any of the effect.
     * @return true if effect has been found or removed, false otherwise.
     */
    fun removeEffect(uuid: UUID): Boolean {
        effectsState.findEffect(uuid)?.let { effectsHistory?.recordRemoved(it) }
        // This must be checked before removal, because findEffect cannot see the effect
        // afterwards.
        val removeFromTimedStack = effectsState.findEffect(uuid) is SpeedTimedEffect

        return if (effectsState.hasEffect(uuid)) {
            if (removeFromTimedStack) {
                updateMusicEffects()
            }
            notifyEffectsChanged()
            true
        } else {
            // Falls back to musicEffects, then otherEffects, removing only the first match. The
            // `return` exits removeEffect directly, so the log below is skipped here.
            musicEffects
                .indexOfFirst { it.uuid.uuid == uuid }
                .takeIf { it >= 0 }
                ?.run {
                    musicEffects.removeAt(this)
                    notifyListeners(effectsListCallbacks, musicEffects)
                    return true
                } ?: run {
                otherEffects
                    .indexOfFirst { it.uuid.uuid == uuid }
                    .takeIf { it >= 0 }
                    ?.run {
                        otherEffects.removeAt(this)
                        true
                    } ?: false
            }
        }.also { logDebug("Remove effect = $uuid, result = $it") }
    }

    /** What an open effect panel has added and removed, null while none is open. */
    var effectsHistory: app.editor3.EffectsHistory? = null

    fun removeEffect(uuid: ParcelUuid): Boolean = removeEffect(uuid.uuid)

    /** Removes [effect] (by its uuid), as the music editor's delete step names it. */
    fun remove(effect: EditorMusicEffect): Boolean = removeEffect(effect.uuid)

    /** Puts back an effect that an open panel removed. */
    fun restoreEffect(effect: TimedEffect) = addTypedEffect(effect)

    fun updateEffect(effect: TimedEffect): Boolean {
        logDebug("Update effect = $effect")

        // `||` short-circuits, so speedStack is searched only when nothing matched in visualStack.
        // A matched effect is pushed again on top of its stack. An unknown uuid returns false and
        // adds nothing.
        val effectHasBeenReplaced = effectsState.visualStack.removeAll { it.uuid == effect.uuid } ||
            effectsState.speedStack.removeAll { it.uuid == effect.uuid }

        if (effectHasBeenReplaced) {
            addTypedEffect(effect)
        }
        return effectHasBeenReplaced
    }

    // The view model's name for updateEffect, after a video's effect took a new position.
    fun updateVideoRecord(record: TimedEffect): Boolean = updateEffect(record)

    fun clearEffects() {
        effectsState.visualStack.clear()
        effectsState.speedStack.clear()
        // Listeners receive an empty list before the remaining state is cleared.
        setMusicEffects(emptyList())
        musicEffects.clear()
        otherEffects.clear()

        notifyEffectsChanged()
    }

    /**
     * Pushed in order 7, 2, 6, 10, so type 10 effects end on top. Order within a type follows
     * visualStack.
     */
    fun getPrimaryEffects(): Stack<TimedEffect> {
        return Stack<TimedEffect>().apply {
            // ADDING PRIMARY EFFECTS
            addAll(effectsState.visualStack.filterByType(7))
            addAll(effectsState.visualStack.filterByType(2))
            addAll(effectsState.visualStack.filterByType(6))
            addAll(effectsState.visualStack.filterByType(10))
        }
    }

    /**
     * STORAGE METHODS
     */

    fun saveGif(id: String, buffer: ByteBuffer): Uri? {
        logDebug("Save gif = $id")
        return objectToFileManager.saveGif(
            fileName = id,
            buffer = buffer
        )
    }

    // A changed text effect's copy: its bitmap is saved under the copy's uuid.
    fun updateEffect(uuid: ParcelUuid, bitmap: Bitmap) = saveTextBitmap(uuid, bitmap)

    fun saveTextBitmap(
        uuid: ParcelUuid,
        bitmap: Bitmap
    ): Uri? {
        logDebug("Save text bitmap = $uuid, overwrite = true")
        return objectToFileManager.saveBitmap(
            uuid.toString(),
            bitmap,
            Bitmap.CompressFormat.WEBP,
            false
        )
    }

    /**
     * PRIVATE
     */

    fun setMusicEffects(newList: List<AudioItem>) {
        musicEffects.clear()
        musicEffects.addAll(newList)
        notifyListeners(effectsListCallbacks, musicEffects)
    }

    /**
     * The colour filter is taken off (the filter list's "none", or its checked filter tapped again): the colour
     * effect (type 0) leaves the timed effects, as addTypedEffect drops it before a new one, and the listeners get
     * the effects without it.
     */
    fun notifyEffectsRestored() {
        effectsState.hasAttachedEffect()
        notifyEffectsChanged()
    }

    fun notifyEffectsChanged() {
        logDebug("notifyEffectsChanged num callbacks = ${effectsChangedCallbacks.size}")

        // One snapshot is taken and the same object goes to every callback.
        val effectsCopy = effectsState.copy()
        effectsChangedCallbacks.forEach {
            it.invoke(effectsCopy)
        }
    }

    fun loadInitialVolumes() {
        val editorEffects = sessionHelper.deserializeEditorEffects()

        if (videoVolume == -1f)
            videoVolume = editorEffects.videoVolume

        if (audioVolume == -1f)
            audioVolume = editorEffects.additionalSourceVolume
    }

    /**
     * Only 1f counts as unchanged, so unloaded values of -1f also return true.
     */
    fun hasVolumeChanged(): Boolean {
        return (videoVolume != 1f || audioVolume != 1f)
    }

    /**
     * COMPANION
     */

    internal companion object {
        const val TAG = "EditorEffectsRepository"

        fun logDebug(message: String) {
            Log.d(TAG, message)
            // Always logs locally; forwarding happens only when LogConfig.logger is set.
            if (LogConfig.logger != null) {
                SdkLog.log(TAG, message)
            }
        }

        /**
         * Keeps the source stack's order.
         */
        fun Stack<out TimedEffect>.filterByType(type: Int): Stack<TimedEffect> {
            val filteredEffects = Stack<TimedEffect>()
            forEach { effect ->
                if (effect.drawable.type == type) {
                    filteredEffects.push(effect)
                }
            }
            return filteredEffects
        }

        /** The drawables of the effects of [effects] whose drawable has [type], in stack order. */
        fun effectsOfType(effects: Stack<out TimedEffect>, type: Int): Stack<EffectDrawable> =
            effects.filterByType(type).mapTo(Stack()) { it.drawable }

        fun notifyListeners(callbacks: Set<(List<AudioItem>) -> Unit>, data: List<AudioItem>) {
            callbacks.forEach { it.invoke(data) }
        }
    }
}
