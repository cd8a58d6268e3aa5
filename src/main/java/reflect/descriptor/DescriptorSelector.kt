/*
 * Keeps small function values for filtering declaration descriptors and pulling data out of them,
 * so callers can pass them as predicates or selectors.
 */
package reflect.descriptor

import kotlin.collections.CollectionsKt
import reflect.descriptor.impl.PropertyDescriptorImpl
import reflect.name.DescriptorOwner

object DescriptorSelector {

    val constantZero: (DescriptorOwner) -> Int = { 0 }

    /**
     * The cast means any PropertyDescriptor that is not a PropertyDescriptorImpl throws
     * ClassCastException.
     */
    val propertyValue: (PropertyDescriptor) -> Any? = { (it as PropertyDescriptorImpl).value }

    val isCallable: (DeclarationDescriptor) -> Boolean = { it is CallableDescriptor }

    val isNotClass: (DeclarationDescriptor) -> Boolean = { it !is ClassDescriptor }

    val callableTypeParameters: (DeclarationDescriptor) -> Any? = {
        CollectionsKt.C((it as CallableDescriptor).typeParameters)
    }
}
