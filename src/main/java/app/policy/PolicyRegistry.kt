package app.policy

import kotlin.collections.C_2
import kotlin.collections.D
import kotlin.collections.J_2

/**
 * Both constructor values are only assigned or dropped; no checks.
 */
class PolicyRegistry(
    flags: D,
    allowedViolations: C_2
) {
    val flags: Set<*> = flags
    /**
     * LinkedHashMap iterates keys in insertion order.
     */
    val cache = LinkedHashMap<String, Set<Class<*>>>()

    companion object {
        val DEFAULT = PolicyRegistry(D.d, J_2.c())
    }
}
