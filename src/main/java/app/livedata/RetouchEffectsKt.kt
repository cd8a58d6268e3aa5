package app.livedata

import app.di.PhotoEditorActionEffect
import app.retouch.RetouchEffects

/** The retouch list (RetouchEffects), as the photo editor's state manager reads it. */
fun retouchEffects(): List<PhotoEditorActionEffect> = RetouchEffects.all()

/** The auto retouch of the list. */
fun autoRetouchEffect(): PhotoEditorActionEffect = RetouchEffects.auto
