package app.media3

/**
 * Covariant T lets a CheckableData of a subtype stand where one of a supertype is expected.
 */
public data class CheckableData<out T>(public val `data`: T, public val checked: Boolean) {
    public companion object {

        /**
         * Returns an instance of {@link CheckableData} with same data and
         * different check state.
         */
        @JvmStatic
        public fun <T> withChecked(checkable: CheckableData<T>, checked: Boolean): CheckableData<T> = CheckableData(data = checkable.data, checked = checked)
    }
}
