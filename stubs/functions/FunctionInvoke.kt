// Stand-in for kotlin-reflect's descriptor of a function class's invoke() (not the library's shape):
// it keeps what initialize() is given. Only the members called.
package functions

import impl.ValueParameter
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.Modality

class FunctionInvoke(
    val containingClass: FunctionClass,
    val original: FunctionInvoke?,
    val kind: CallableMemberDescriptor.Kind,
    val isSuspend: Boolean
) {
    var isInitialized = false
    var dispatchReceiver: Any? = null
        private set
    var valueParameters: List<ValueParameter> = emptyList()
        private set
    var returnType: Any? = null
        private set
    var modality: Modality? = null
        private set
    var visibility: DescriptorVisibility? = null
        private set

    fun initialize(
        extensionReceiver: Any?,
        dispatchReceiver: Any?,
        contextReceivers: List<Any>,
        typeParameters: List<Any>,
        valueParameters: List<ValueParameter>,
        returnType: Any?,
        modality: Modality,
        visibility: DescriptorVisibility
    ) {
        this.dispatchReceiver = dispatchReceiver
        this.valueParameters = valueParameters
        this.returnType = returnType
        this.modality = modality
        this.visibility = visibility
    }
}
