package app.view

/**
 * The base of the view kinds [view.ui.PrimaryView] and [view.ui.SecondaryView].
 */
abstract class ClearStateAction
