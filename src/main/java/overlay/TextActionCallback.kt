package overlay

/** The text editor's listener of its action buttons: the editor screen's handler that the click listeners reach it through. */
typealias TextActionCallback = app.render.MultiTypeHandler
