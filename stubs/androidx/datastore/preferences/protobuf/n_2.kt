// Stand-in for a shortened, merged class: here the outlined step of a generated hashCode,
// (hash of value + result) * multiplier; w, Koin's single definition registered in a module; and q, the empty
// list that the uris of [items] (named [name] for the null check) are collected in.
package androidx.datastore.preferences.protobuf

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module

object n_2 {
    @JvmStatic
    fun f(value: Int, result: Int, multiplier: Int): Int = (Integer.hashCode(value) + result) * multiplier

    @JvmStatic
    fun h(value: Long, result: Int, multiplier: Int): Int = (java.lang.Long.hashCode(value) + result) * multiplier

    /** The text of a generated toString: [prefix], then [value], then [suffix]. */
    @JvmStatic
    fun k(value: Long, prefix: String, suffix: String): String = prefix + value + suffix

    /**
     * Registers [definition] in [module] as a single instance. The two names are those of the
     * module arguments.
     */
    @OptIn(KoinInternalApi::class)
    @JvmStatic
    fun <T> w(definition: BeanDefinition<T>, module: Module, owner: Module, moduleName: String, factoryName: String): KoinDefinition<T> {
        val factory = SingleInstanceFactory(definition)
        module.indexPrimaryType(factory)
        return KoinDefinition(owner, factory)
    }

    @JvmStatic
    fun q(name: String, items: Collection<*>): ArrayList<android.net.Uri> {
        java.util.Objects.requireNonNull(items, name)
        return ArrayList(items.size)
    }
}
