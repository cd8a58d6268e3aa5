package captions

/** Receives the delete confirmed in [CaptionsDeleteDialog]. */
interface CaptionsDeleteDialogCallback {
    fun onDeleteCaption()
}
