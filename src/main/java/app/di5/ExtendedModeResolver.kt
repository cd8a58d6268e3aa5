package app.di5

import app.definition.DefinitionParameters
import app.scope.Scope
import editor.effects.ExtendedMode

class ExtendedModeResolver(val extended: Boolean) : (Scope, DefinitionParameters) -> ExtendedMode {

    /**
     * Scope and parameters are ignored. Only the constructor flag decides the mode.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExtendedMode {
        if (extended){ return ExtendedMode.EXTENDED }
        return ExtendedMode.NONE
    }
}
