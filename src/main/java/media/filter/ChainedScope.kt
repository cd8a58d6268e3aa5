/*
 * Combines several SourceScope instances into one by forwarding every query to each inner scope in
 * list order. The collect methods let each inner scope append to the caller's single result
 * collection, so earlier scopes' entries come first. The get methods concatenate each scope's name
 * list into a fresh ArrayList without removing duplicates. An empty inner list makes every collect
 * call a no-op and every get call return an empty list.
 */
package media.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import app.share.ShareManager

internal class ChainedScope(
    private val inner: List<SourceScope>
) : SourceScope {
    override fun collectClassifierNames(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor,
        result: ArrayList<Name>
    ) {
        for (scope in inner)
            // The same result list is shared, so each scope sees the entries added by the scopes
            // before it.
            scope.collectClassifierNames(consumer, thisDescriptor, result)
    }

    override fun collectFunctions(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: ArrayList<Name>
    ) {
        for (scope in inner)
            scope.collectFunctions(consumer, thisDescriptor, name, result)
    }

    override fun collectProperties(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<PropertyDescriptor>
    ) {
        for (scope in inner)
            scope.collectProperties(consumer, thisDescriptor, name, result)
    }

    override fun collectSyntheticFunctions(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: ArrayList<Name>
    ) {
        for (scope in inner)
            scope.collectSyntheticFunctions(consumer, thisDescriptor, name, result)
    }

    override fun getClassifierNames(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor
    ): ArrayList<Name> {
        // A fresh list is built on each call, so callers can modify it without affecting the inner
        // scopes. A name that two scopes both report appears twice.
        val list = ArrayList<Name>()
        for (scope in inner)
            list.addAll(scope.getClassifierNames(consumer, thisDescriptor))
        return list
    }

    override fun getFunctionNames(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor
    ): ArrayList<Name> {
        val list = ArrayList<Name>()
        for (scope in inner)
            list.addAll(scope.getFunctionNames(consumer, thisDescriptor))
        return list
    }

    override fun getPropertyNames(
        consumer: ShareManager,
        thisDescriptor: ClassDescriptor
    ): ArrayList<Name> {
        val list = ArrayList<Name>()
        for (scope in inner)
            list.addAll(scope.getPropertyNames(consumer, thisDescriptor))
        return list
    }
}
