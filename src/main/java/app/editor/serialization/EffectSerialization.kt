package app.editor.serialization

import app.effects.model.ObjectEffect
import app.parcel.MediaFileStore
import app.util3.EffectUtils
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import effect.timeline.TimedEffect

/** The session file's form of these object effects; effects of no saved kind are left out (EffectUtils.toSerializableObject). */
fun Iterable<*>.toSerializableObjects(manager: MediaFileStore): List<SerializableObjectEffect> =
    filterIsInstance<ObjectEffect>().mapNotNull { EffectUtils.toSerializableObject(it, manager) }

/** The session file's form of these timed effects (EffectUtils.toSerializableTimedEffects). */
fun Iterable<*>.toSerializableTimedEffects(): List<SerializableTimedEffect> =
    EffectUtils.toSerializableTimedEffects(filterIsInstance<TimedEffect>())
