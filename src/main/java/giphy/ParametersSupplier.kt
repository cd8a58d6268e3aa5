package giphy

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder

/** The parameters handed to a Koin definition (kind 13, the editor's media data provider: none). */
class ParametersSupplier(val kind: Int) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = emptyParametersHolder()
}
