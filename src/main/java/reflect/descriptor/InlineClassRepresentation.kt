/*
 * Describes a value class stored as one underlying property, given by that property's name and
 * type; toString prints both.
 */
package reflect.descriptor

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class InlineClassRepresentation(
    val underlyingPropertyName: Name,
    val underlyingType: KotlinType,
) : ValueClassRepresentation() {

    override fun toString(): String =
        "InlineClassRepresentation(underlyingPropertyName=$underlyingPropertyName, underlyingType=$underlyingType)"
}
