package app.garnerex

/** The music browser V2 sheet as its actions' observer sees it. */
interface BottomSheetContract {
    /** Called once an action of the sheet's view model was handled. */
    fun onActionHandled()
}
