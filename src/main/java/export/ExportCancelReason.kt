package export

/**
 * Why an export was stopped.
 */
enum class ExportCancelReason {
    CANCEL
}
