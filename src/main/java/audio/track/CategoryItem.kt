package audio.track

data class CategoryItem(
    val data: AudioContentCategory,
) : ViewState() {
    /**
     * toString prints Category rather than the class name.
     */
    override fun toString(): String = "Category(data=$data)"

    /** The category, under the name the header rows read. */
    val category: AudioContentCategory get() = data
}
