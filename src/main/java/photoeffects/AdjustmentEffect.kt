package photoeffects

import app.di.PhotoEditorActionEffect

/** The photo editor's reset button reads its effects under this name: they are the editor's effects. */
typealias AdjustmentEffect = PhotoEditorActionEffect
