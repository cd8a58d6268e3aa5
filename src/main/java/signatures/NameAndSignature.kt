/*
 * Pairs a reflection Name with a signature string, compared by value.
 */
package signatures

import kotlin.reflect.jvm.internal.impl.name.Name

internal data class NameAndSignature(
    val name: Name,
    val signature: String
)
