package registry

import app.bean.InstanceFactory
import app.bean.SingleInstanceFactory
import util.ImageHeaderUtils
import java.util.UUID

/**
 * Registry of instance factories. Equality and hashing use [id] only.
 */
class ServiceRegistry {

    /** Random identifier assigned on creation. */
    val id: String = UUID.randomUUID().toString()

    /** Factories added through [addFactory]. */
    val instanceFactories: HashSet<SingleInstanceFactory<*>> = HashSet()

    /** Factories stored by [registerByKey] under their mapping key. */
    val keyedFactories: HashMap<String, InstanceFactory<*>> = HashMap()

    val registeredFactories: HashSet<Any> = HashSet()

    val factoryList: ArrayList<Any> = ArrayList()

    /** Register [instanceFactory] under its composite lookup key. */
    fun registerByKey(instanceFactory: InstanceFactory<*>) {
        val k = instanceFactory.descriptor
        // The key combines primary type, qualifier and scope qualifier. A later factory with the
        // same three values replaces the earlier one.
        val key = ImageHeaderUtils.mappingKey(k.primaryType, k.qualifier, k.scopeQualifier)
        keyedFactories[key] = instanceFactory
    }

    /** Adds [instanceFactory] to [instanceFactories]. */
    fun addFactory(instanceFactory: SingleInstanceFactory<*>) {
        instanceFactories.add(instanceFactory)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This compares exact classes rather than using `is`, so a subclass instance never equals
        // a ServiceRegistry, even when the ids match.
        if (other?.javaClass != ServiceRegistry::class.java) return false
        other as ServiceRegistry
        if (id != other.id) return false
        return true
    }

    /**
     * Like equals, this uses only id, so adding or removing factories never changes the hash.
     */
    override fun hashCode(): Int = id.hashCode()
}
