/*
 * Decides whether the effects now in the editor differ from the draft saved in the session file.
 * On construction, syncDraftFromSession loads the saved effects and the entry point into
 * draftCache, and that becomes the baseline. containsDraftChanges compares six categories against
 * it: colours, video volume, music, objects, visual effects and transitions. It returns true if
 * any of them differs. Lists are first compared by size, then pair by pair over a reflected
 * property list, where two Uris count as equal when their last path segments match. Call
 * syncDraftFromSession again after the file changes so that the baseline follows it.
 */
package session.effects

import kotlinx.coroutines.flow.MutableStateFlow
import android.net.Uri
import android.util.Log

import app.utils.LogConfig
import app.editor.session.SessionFileEditor
import app.editor.session.SessionHelper
import app.util4.SdkLog
import app.session.Marker

import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.google.android.gms.internal.auth.n_2

import kotlin.reflect.KProperty1

class EditorSessionProvider(
    marker: Marker,
    val sessionHelper: SessionHelper
) : LogConfig() {

    /**
     * The saved baseline that containsDraftChanges reads. It is filled by syncDraftFromSession.
     */
    val draftCache = DraftCache()

    // The open session's state that the editor reads; the audio starts unmuted.
    val session = Session()

    class Session {
        val audioMuted = MutableStateFlow(false)
    }

    // Whether a restored AI clipping session takes back its theme, music and video volume: on.
    val settings = Settings()

    class Settings {
        val isRestoreEnabled = MutableStateFlow(true)
    }

    init {
        syncDraftFromSession()
    }

    /**
     * Compares each argument with its saved counterpart and ORs the six results together. With no
     * saved effects it logs a warning and reports no change instead of failing.
     */
    fun containsDraftChanges(
        colorsInEditor: Boolean,
        newMusicEffects: ArrayList<SerializableMusicEffect>,
        newObjectEffects: List<SerializableObjectEffect>,
        newTimedEffects: ArrayList<SerializableTimedEffect>,
        videoVolume: Float,
        newColorEffects: List<String>
    ): Boolean {
        val draft = draftCache.draftEffects
            ?: return run {
                Log.w("EditorSessionProvider", "Cannot detect draft changes: no effects!", null)
                // The warning also goes to SdkLog, but only when a log sink is set.
                if (LogConfig.logSink != null) {
                    SdkLog.w("EditorSessionProvider", "Cannot detect draft changes: no effects!")
                }

                false
            }
        val colorFilterV1 = draft.colorV1
        val editorColorEffects = draft.effects

        val colorsChanged = if (colorsInEditor) {
            // Saved colour names are lowercased and compared in order with newColorEffects, so a
            // different order counts as a change.
            val oldColorNames = editorColorEffects.ofType(0).map { it.name.lowercase() }
            oldColorNames != newColorEffects
        } else {
            // No filter on either side counts as unchanged
            val hasFrameFilter = !(newColorEffects.firstOrNull().isNullOrEmpty()
                    && (colorFilterV1 == null || colorFilterV1.title.isNullOrEmpty()))

            hasFrameFilter && colorFilterV1?.title?.lowercase() != newColorEffects.firstOrNull()
        }

        val videoVolumeChanged = draft.videoVolume != videoVolume

        // Uris are compared by their last path segment only
        val musicEffectsChanged = if (draft.musics.size != newMusicEffects.size) {
            true
        } else {
            // The unchecked cast lets each property be read from both effects as Any?.
            @Suppress("UNCHECKED_CAST")
            val musicEffectProperties =
                com.bumptech.glide.e_2.v(SerializableMusicEffect::class) as List<KProperty1<Any?, *>>
            draft.musics.zip(newMusicEffects).any { (oldEffect, newEffect) ->
                musicEffectProperties.any { property ->
                    val oldValue = property.get(oldEffect)
                    val newValue = property.get(newEffect)
                    if (oldValue is Uri && newValue is Uri) {
                        oldValue.lastPathSegment != newValue.lastPathSegment
                    } else {
                        oldValue != newValue
                    }
                }
            }
        }

        // Only the saved objects are sorted. newObjectEffects is zipped against them as given, so
        // the caller must pass it in the same region-and-rotation order.
        val sortedObjectEffects = draft.objects.filterIsInstance<SerializableObjectEffect>().sortedByRegionAndRotation()
        val objectEffectsChanged =
            if (sortedObjectEffects.size != newObjectEffects.size) {
                true
            } else {
                @Suppress("UNCHECKED_CAST")
                val objectEffectProperties =
                    com.bumptech.glide.e_2.v(SerializableObjectEffect::class) as List<KProperty1<Any?, *>>
                sortedObjectEffects
                    .zip(newObjectEffects)
                    .any { (oldEffect, newEffect) ->
                        objectEffectProperties.any { property ->
                            val oldValue = property.get(oldEffect)
                            val newValue = property.get(newEffect)
                            if (oldValue is Uri && newValue is Uri) {
                                oldValue.lastPathSegment != newValue.lastPathSegment
                            } else {
                                oldValue != newValue
                            }
                        }
                    }
            }

        // Type 1 effects are sorted on both sides by the same selectors, so their order in the
        // inputs does not matter.
        val visualEffectsChanged = draft.effects.ofType(1).sortBySelectors().let { oldEffectsSorted ->
            val newEffectsSorted =
                newTimedEffects.ofType(1).sortBySelectors()
            if (oldEffectsSorted.size != newEffectsSorted.size) {
                true
            } else {
                @Suppress("UNCHECKED_CAST")
                val timedEffectProperties =
                    com.bumptech.glide.e_2.v(SerializableTimedEffect::class) as List<KProperty1<Any?, *>>
                oldEffectsSorted.zip(newEffectsSorted)
                    .any { (oldEffect, newEffect) ->
                        timedEffectProperties.any { property ->
                            val oldValue = property.get(oldEffect)
                            val newValue = property.get(newEffect)
                            if (oldValue is Uri && newValue is Uri) {
                                oldValue.lastPathSegment != newValue.lastPathSegment
                            } else {
                                oldValue != newValue
                            }
                        }
                    }
            }
        }

        // Transitions (type 8) get the same sorted, pairwise check as the visual effects.
        val transitionEffectsChanged = draft.effects.ofType(8)
            .sortBySelectors()
            .let { oldEffectsSorted ->
                val newEffectsSorted =
                    newTimedEffects.ofType(8).sortBySelectors()
                if (oldEffectsSorted.size != newEffectsSorted.size) {
                    true
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val timedEffectProperties =
                        com.bumptech.glide.e_2.v(SerializableTimedEffect::class) as List<KProperty1<Any?, *>>
                    oldEffectsSorted.zip(newEffectsSorted)
                        .any { (oldEffect, newEffect) ->
                            timedEffectProperties.any { property ->
                                val oldValue = property.get(oldEffect)
                                val newValue = property.get(newEffect)
                                if (oldValue is Uri && newValue is Uri) {
                                    oldValue.lastPathSegment != newValue.lastPathSegment
                                } else {
                                    oldValue != newValue
                                }
                            }
                        }
                }
            }
        // Any single changed category makes the whole draft count as changed.
        val result = colorsChanged
                || videoVolumeChanged
                || musicEffectsChanged
                || objectEffectsChanged
                || visualEffectsChanged
                || transitionEffectsChanged
        val summary = buildString {
            append("containsDraftChanges result = $result. ")
            append("colors = $colorsChanged, ")
            append("videoVolume = $videoVolumeChanged, ")
            append("music = $musicEffectsChanged, ")
            append("objects = $objectEffectsChanged, ")
            append("visuals = $visualEffectsChanged, ")
            append("transitionsChanged = $transitionEffectsChanged")
        }

        return result
    }

    /**
     * Replaces the baseline with what the session file holds now. The cast needs sessionHelper to
     * be a SessionFileEditor.
     */
    fun syncDraftFromSession() {
        draftCache.effectsFlow.value =
            (sessionHelper as SessionFileEditor).deserializeEditorEffects()
        draftCache.entryPointFlow.value =
            com.google.android.gms.internal.auth.i_2.o(sessionHelper.getEntryPoint())
    }

    companion object {
        /** The saved timed effects of [type] (0 colour, 1 visual, 8 transition), in their order. */
        private fun List<SerializableTimedEffect>.ofType(type: Int): ArrayList<SerializableTimedEffect> =
            filterTo(ArrayList()) { it.type == type }

        /**
         * The string form of coordinatesParams is the main key. Rotation only orders objects whose
         * strings are equal.
         */
        private fun List<SerializableObjectEffect>.sortedByRegionAndRotation(): List<SerializableObjectEffect> {
            val comparator = compareBy<SerializableObjectEffect>(
                { it.coordinatesParams.toString() },
                { it.coordinatesParams.rotation }
            )
            return this.sortedWith(comparator)
        }

        /**
         * compareBy puts null selector values first. sortedWith is stable, so effects with equal
         * keys keep their input order.
         */
        private fun ArrayList<SerializableTimedEffect>.sortBySelectors(): List<SerializableTimedEffect> {
            val comparator = compareBy<SerializableTimedEffect>(
                SerializableTimedEffect::drawableClassName,
                SerializableTimedEffect::type,
                SerializableTimedEffect::additionalInfo
            )
            return this.sortedWith(comparator)
        }
    }
}
