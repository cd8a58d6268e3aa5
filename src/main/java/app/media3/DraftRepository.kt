package app.media3

/**
 * Keeps the drafts; [getSession] is the storage of the draft being edited.
 */
interface DraftRepository {
    fun getSession(): MediaStorageLayout
}
