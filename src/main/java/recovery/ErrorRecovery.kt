package recovery

/** What the editor's history flow does to recover after a failed step; [recover] runs it. */
interface ErrorRecovery {
    suspend fun recover()

    companion object {
        /** Runs [recovery]. */
        suspend fun recover(recovery: ErrorRecovery) = recovery.recover()
    }
}
