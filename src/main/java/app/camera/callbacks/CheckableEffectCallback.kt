package app.camera.callbacks

import app.gallery.host.EffectListener

/** The camera's callback for its checkable effect items: an effect is toggled on (add) or off (remove). */
interface CheckableEffectCallback : EffectListener
