package app.common

/** A value made on demand, by kind: 23, the screen [owner] itself (the owner of what it injects). */
class ProducerLambda(val kind: Int, val owner: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        23 -> owner
        else -> throw IllegalArgumentException("kind $kind")
    }
}
