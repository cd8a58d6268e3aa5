/*
 * Koin definition lambda yielding ExtendedMode.EXTENDED when extended is true and
 * ExtendedMode.NONE otherwise; scope and parameters are ignored.
 */
package app.di5

import editor.effects.ExtendedMode
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExtendedModeResolver(val extended: Boolean) : (Scope, ParametersHolder) -> ExtendedMode {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ExtendedMode {
        if (extended){ return ExtendedMode.EXTENDED }
        return ExtendedMode.NONE
    }
}
