package export

/**
 * Told when the drafts are to be flushed around an export.
 */
interface DraftFlushListener {
    fun flushDrafts()
}
