package app.editor.session

import app.editor3.ToggleHandler
import org.koin.android.ext.koin.androidContext
import app.util3.EffectUtils
import app.welvefen.WelveFenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.util.ArrayList

/**
 * Runs the action selected by [_arity] on [arg0]: the kinds that the tree's callers construct (0, 1,
 * 2, 6, 20, 21), moved here from DispatchFunction0.kt, which keeps the others and is left out of the
 * build (README).
 */
class DispatchFunction0(
    private val _arity: Int,
    private val arg0: Any?
) : Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (_arity) {
    0 -> { EffectUtils.toSerializableMusicList(arg0 as ArrayList<*>) }
    1 -> { arg0 as SerializableEditorEffects }
    2 -> { arg0 as EditorSessionV2 }
    6 -> { ParametersHolder(mutableListOf((arg0 as Scope).androidContext())) }
    20 -> {
        (arg0 as ToggleHandler).invoke(false)
        Unit
    }
    21 -> {
        (arg0 as WelveFenViewModel)._canExport.postValue(true)
        Unit
    }
    else -> throw IllegalArgumentException("DispatchFunction0 kind $_arity")
    }
}
