package app.editor.serialization

import app.util3.EffectUtils
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect

/** The session file's form of these music effects (EffectUtils.toSerializableMusicList). */
fun Iterable<*>.toSerializableMusicList(): ArrayList<SerializableMusicEffect> = EffectUtils.toSerializableMusicList(this)
