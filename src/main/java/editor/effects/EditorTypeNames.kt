package editor.effects

import app.effects.media.AlertType

// Editor types under the names their callers give them.
typealias DialogType = AlertType
typealias CaptionsAction = AlertType
typealias EffectCategory = AlertType
