package effect.keys

import sorting.KeyedItem

data class EffectKey(
    val clazz: Class<*>,
    val resourceIdentifier: String
) : KeyedItem {
    /** Effects of one kind sort by their resource identifier. */
    override val key: String get() = resourceIdentifier

    /**
     * Printed as VideoEffect; equality and hashing still use both properties.
     */
    override fun toString(): String =
        "VideoEffect(clazz=$clazz, resourceIdentifier=$resourceIdentifier)"
}
