/*
 * Keeps the photo editor's applied effects, their categories and types, retouch values and text
 * effect data in separate state flows, and stores snapshots of them in a linear undo history.
 * applyEffect, removeEffect and updateEffectData change the flows and finish by pushing a
 * HistoryRecord, and commit pushes one on demand; filterEffects and update change flows without
 * recording. undoRecord and loadRecord move the navigator and write the chosen record back into
 * five of the flows. EffectSnapshotBuilder copies four layers with their sizes and edges into a
 * new EffectSnapshot.
 */
package app.editor.state

import app.layers.EffectSnapshot
import app.layers.FixedLayerDimension
import app.layers.ItemList
import app.layers.ItemSet
import app.layers.LayerDimension
import app.layers.LayerEdge
import app.livedata.Layer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import app.di.PhotoEditorActionEffect
import app.di.EditorCategory
import app.di.EffectCategory
import app.di.TextEffectData

class EditorStateManager() {
    val effects = MutableStateFlow<List<PhotoEditorActionEffect>>(emptyList())
    val effectData = MutableStateFlow<Set<TextEffectData>>(emptySet())
    val adjustments = MutableStateFlow<Set<EffectCategory>>(emptySet())
    val filters = MutableStateFlow<Set<EditorCategory>>(emptySet())
    val retouches = MutableStateFlow<Set<PhotoEditorActionEffect>>(emptySet())
    val pendingRetouch = MutableStateFlow<PhotoEditorActionEffect?>(null)
    val pendingEffect = MutableStateFlow<PhotoEditorActionEffect?>(null)

    fun filterEffects(filter: (PhotoEditorActionEffect) -> Boolean) {
        effects.update { e -> e.filter(filter) }
    }

    val history = ItemNavigator()
    val primaryLayer = history.navigationState
    /**
     * True when at least one effect is applied or any text effect data exists, e.g. no effects
     * plus one text entry gives true.
     */
    val hasChanges = combine(effects.map { it.isNotEmpty() }, effectData.asStateFlow()) { hasEffects, textEffects ->
        hasEffects || textEffects.isNotEmpty()
    }

    /**
     * Only moves the navigator and restores the flows; no record is pushed here, so later records
     * are not truncated by this call.
     */
    suspend fun undoRecord() {
        commitRecord(history.movePrevious())
    }

    suspend fun loadRecord() {
        commitRecord(history.moveNext())
    }

    /**
     * Overwrites effects, adjustments, filters, retouches and effectData from the record;
     * pendingRetouch, pendingEffect and retouchValues are left as they are.
     */
    suspend fun commitRecord(record: HistoryRecord) {
        effects.emit(record.effects)
        adjustments.emit(record.actions)
        filters.emit(record.types)
        retouches.emit(record.retouchEffects)
        effectData.emit(record.textEffectData)
    }

    fun applyEffect(effect: PhotoEditorActionEffect) {
        val oldEffect = effects.value.lastOrNull { it.effectId == effect.effectId }
        val action = effect.action
        val id = effect.effectId
        val type = effect.effectType
        // Re-applying a retouch whose value matches the last one with the same id changes nothing,
        // so no record is pushed.
        if (action == EffectCategory.RETOUCH && oldEffect?.currentValue == effect.currentValue) return
        // Retouch actions and ADJUST types replace only the effect with the same id, while any
        // other type keeps one effect per type, so a second effect of a filter type replaces the
        // first.
        when {
            action == EffectCategory.RETOUCH -> {
                filterEffects { it.effectId != effect.effectId }
                retouches.update { e -> e.filterNot { it.effectId == id }.toSet() }
            }
            type == EditorCategory.ADJUST -> filterEffects { it.effectId != effect.effectId }
            else -> filterEffects { it.effectType != effect.effectType }
        }

        effects.update { e -> e + effect }
        adjustments.update { a -> a + action }

        // Non-retouch types are tracked in filters; retouch types are tracked through the
        // retouches set instead.
        if (type != EditorCategory.RETOUCH) {
            filters.update { f -> f + type }
        } else if (id == "Retouch/Auto") {
            retouches.update { e -> e + effect }
        } else {
            // An individual retouch may complete the automatic one: if every individual retouch id
            // from retouchEffects() is applied and all share one value, that value becomes the
            // automatic retouch's value.
            val updatedRetouches = retouches.value + effect
            val automaticIds = app.livedata.retouchEffects()
                .filterNot { it.effectId == "Retouch/Auto" }
                .map { it.effectId }
                .toSet()
            // Collect the latest value of every individual retouch; stops at the first one not yet applied.
            val activeValues = mutableSetOf<Float>()
            val allApplied = automaticIds.all { automaticId ->
                val match = updatedRetouches.lastOrNull { it.effectId == automaticId }
                if (match != null) activeValues.add(match.currentValue)
                match != null
            }
            // Example: two individual retouches both at 0.5 give activeValues {0.5}, so an
            // automatic retouch at 0.5 is added; values 0.5 and 0.7 give size 2 and fall through.
            if (allApplied && activeValues.size == 1) {
                val singleEffect = app.livedata.autoRetouchEffect().copy(
                    currentValue = activeValues.first()
                )
                retouches.update { e -> e + singleEffect + effect }
                pushRecord()
                return
            }
            // Otherwise the automatic retouch no longer matches, so it is removed from both
            // retouches and effects.
            retouches.update { e -> e.filterNot { it.effectId == "Retouch/Auto" }.toSet() + effect }
            filterEffects { it.effectId != "Retouch/Auto" }
        }
        pushRecord()
    }

    fun updateEffectData(effectData: TextEffectData) {
        // Replaces any entry with the same id, so the set holds at most one entry per id.
        this.effectData.update { e -> e.filterNot { it.id == effectData.id }.toSet() + effectData }
        pushRecord()
    }

    fun removeEffect(effect: PhotoEditorActionEffect) {
        val id = effect.effectId
        // Effects that are not applied are ignored and push no record.
        if (effects.value.firstOrNull { it.effectId == id } == null) return
        val type = effect.effectType
        val action = effect.action
        if (type != EditorCategory.RETOUCH) {
            filterEffects { it.effectId != effect.effectId }
        } else {
            // Removing any retouch also removes the automatic one, since the individual values no
            // longer all match.
            filterEffects { it.effectId != effect.effectId && it.effectId != "Retouch/Auto" }
        }
        // Drop the category only when no remaining effect still uses it.
        if (effects.value.none { it.action == action }) {
            adjustments.update { a -> a - action }
        }
        if (type != EditorCategory.RETOUCH) {
            if (effects.value.none { it.effectType == type }) filters.update { f -> f - type }
        } else {
            retouches.update { e -> e.filter { it.effectId != id && it.effectId != "Retouch/Auto" }.toSet() }
        }
        pushRecord()
    }

    /** The names the photo editor's reset button (DispatchingClickListener kind 19) reads. */
    val appliedEffects get() = effects
    val activeCategories get() = adjustments
    val activeTypes get() = filters
    val retouchValues = MutableStateFlow<Map<Any, Any>>(emptyMap())

    /** Maps the applied effects; retouches no longer applied are dropped with them. */
    fun update(transform: (List<PhotoEditorActionEffect>) -> List<PhotoEditorActionEffect>) {
        effects.update(transform)
        // Membership uses equality, so a retouch whose transformed copy differs from the old one
        // is dropped as well.
        retouches.update { r -> r.filter { it in effects.value }.toSet() }
    }

    fun commit() = pushRecord()

    fun pushRecord() {
        val record = HistoryRecord(
            effects = effects.value,
            actions = adjustments.value,
            types = filters.value,
            retouchEffects = retouches.value,
            textEffectData = effectData.value
        )
        // pushRecord writes the navigator's index and items directly, treating both as
        // MutableStateFlow.
        @Suppress("UNCHECKED_CAST")
        val index = history.index as MutableStateFlow<Int>
        @Suppress("UNCHECKED_CAST")
        val records = history.items as MutableStateFlow<List<HistoryRecord>>
        // Discard records after the current position before appending a new one.
        if (index.value < records.value.size - 1) {
            if (index.value == -1) {
                records.value = emptyList()
            } else {
                records.update { r -> r.subList(0, index.value + 1) }
            }
        }
        records.update { r -> r + record }
        // The new record is always the current position.
        index.value = records.value.size - 1
    }

}

/**
 * Holds four layers with their sizes and edges, defaulting to empty ItemList and zero values; each
 * snapshot() call copies the current values into a fresh EffectSnapshot.
 */
class EffectSnapshotBuilder {
    var firstLayer: Layer = ItemList()
    var secondLayer: Layer = ItemList()
    var thirdLayer: Layer = ItemList()
    var fourthLayer: Layer = ItemList()
    var firstSize: LayerDimension = FixedLayerDimension(0.0f)
    var secondSize: LayerDimension = FixedLayerDimension(0.0f)
    var thirdSize: LayerDimension = FixedLayerDimension(0.0f)
    var fourthSize: LayerDimension = FixedLayerDimension(0.0f)
    var firstEdge: LayerEdge = LayerEdge(0)
    var secondEdge: LayerEdge = LayerEdge(0)
    var thirdEdge: LayerEdge = LayerEdge(0)
    var fourthEdge: LayerEdge = LayerEdge(0)

    fun snapshot(): EffectSnapshot = EffectSnapshot(0).also {
        it.firstLayer = firstLayer
        it.secondLayer = secondLayer
        it.thirdLayer = thirdLayer
        it.fourthLayer = fourthLayer
        it.firstSize = firstSize
        it.secondSize = secondSize
        it.thirdSize = thirdSize
        it.fourthSize = fourthSize
        it.firstEdge = firstEdge
        it.secondEdge = secondEdge
        it.thirdEdge = thirdEdge
        it.fourthEdge = fourthEdge
    }
}

object DisposableEffect {
    fun discardLayer(layer: Layer?) {
        // Nothing to do for either layer kind.
        when (layer) {
            is ItemList -> Unit
            is ItemSet -> Unit
        }
    }
}
