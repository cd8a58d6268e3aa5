package effect.keys

data class EffectKey(
    val clazz: Class<*>,
    val resourceIdentifier: String
) {
    /**
     * Printed as VideoEffect; equality and hashing still use both properties.
     */
    override fun toString(): String =
        "VideoEffect(clazz=$clazz, resourceIdentifier=$resourceIdentifier)"
}
