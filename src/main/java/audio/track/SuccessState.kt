package audio.track

/**
 * The items are untyped, and equality compares the lists element by element.
 */
data class SuccessState(val items: List<*>) : LoadState() {
    override fun toString(): String = "Success(items=$items)"
}
