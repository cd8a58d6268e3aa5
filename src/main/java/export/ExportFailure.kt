package export

/**
 * The outcome of an export whose video or preview task failed; [error] is the first failure.
 */
class ExportFailure(val error: Throwable)
