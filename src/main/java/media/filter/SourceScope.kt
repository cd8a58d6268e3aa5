package media.filter

import app.share.ShareManager
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * A source of synthetic members for a class (kotlin-reflect's descriptors): the names it adds and
 * the members under a name, collected into the caller's result.
 */
internal interface SourceScope {
    fun collectClassifierNames(consumer: ShareManager, thisDescriptor: ClassDescriptor, result: ArrayList<Name>)

    fun collectFunctions(consumer: ShareManager, thisDescriptor: ClassDescriptor, name: Name, result: ArrayList<Name>)

    fun collectProperties(consumer: ShareManager, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<PropertyDescriptor>)

    fun collectSyntheticFunctions(consumer: ShareManager, thisDescriptor: ClassDescriptor, name: Name, result: ArrayList<Name>)

    fun getClassifierNames(consumer: ShareManager, thisDescriptor: ClassDescriptor): ArrayList<Name>

    fun getFunctionNames(consumer: ShareManager, thisDescriptor: ClassDescriptor): ArrayList<Name>

    fun getPropertyNames(consumer: ShareManager, thisDescriptor: ClassDescriptor): ArrayList<Name>
}
