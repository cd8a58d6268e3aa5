package gallery2

/** Told which item of a list was tapped (null when none). */
fun interface BoardFragment<T> {
    fun onItemClicked(item: T?)
}
