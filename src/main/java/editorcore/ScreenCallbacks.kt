package editorcore

/**
 * The callbacks an editor screen's view model hands its views; [kind] tells the screens apart (the
 * timeline editor's view model is kind 4).
 */
class ScreenCallbacks(val kind: Int, val owner: Any)
