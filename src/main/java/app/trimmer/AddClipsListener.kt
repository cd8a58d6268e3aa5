package app.trimmer

/**
 * The trimmer screen's answers to the add-clips confirmation and to a surface that must be
 * attached again.
 */
interface AddClipsListener {
    fun onAddClipsConfirmed(confirmed: Boolean)

    fun refreshSurface()
}
