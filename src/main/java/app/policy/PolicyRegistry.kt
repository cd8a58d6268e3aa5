/*
 * Holds a set of flags and a class-set cache keyed by string; DEFAULT starts with both empty.
 */
package app.policy

class PolicyRegistry(
    flags: Set<*>,
    allowedViolations: Map<*, *>
) {
    val flags: Set<*> = flags
    val cache = LinkedHashMap<String, Set<Class<*>>>()

    companion object {
        val DEFAULT = PolicyRegistry(emptySet<Any>(), emptyMap<Any, Any>())
    }
}
