// Stand-in for kotlin-reflect's value parameter descriptor (ValueParameterDescriptorImpl, not the
// library's shape here): a parameter of a function descriptor, by index, name and type.
package impl

import functions.FunctionInvoke
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.name.Name

class ValueParameter(
    val containingDeclaration: FunctionInvoke,
    val original: ValueParameter?,
    val index: Int,
    val annotations: Annotations,
    val name: Name,
    val type: Any,
    val declaresDefaultValue: Boolean,
    val isCrossinline: Boolean,
    val isNoinline: Boolean,
    val varargElementType: Any?,
    val source: SourceElement
)
