// Stand-in for kotlin-reflect's descriptor of a built-in function class (FunctionN / SuspendFunctionN),
// whose shape the app's merged code names differently from the library: its type parameters
// (each with its variance, name and default type) and its receiver parameter. Only the members called.
package functions

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.Variance

class FunctionClass(
    val typeParameters: List<TypeParameter>,
    private val receiver: Any?
) {
    class TypeParameter(val name: Name, private val variance: Variance, val defaultType: Any) {
        fun variance(): Variance = variance
    }

    fun receiverParameter(): Any? = receiver
}
