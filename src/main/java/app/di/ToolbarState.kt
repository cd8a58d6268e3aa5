package app.di

/** What the photo editor's toolbar shows for the chosen category: whether it has effects, and whether it is an adjustment one. */
class ToolbarState {
    var isCategoryAvailable = false
    var isAdjustmentCategory = false
}
