package app.effects.media

// The names under which the gallery's and the trimmer's Koin definitions ask for the haptic
// feedback of a selection: one VibrationManager.
typealias EffectsMediaProvider = VibrationManager
typealias FeatureStore = VibrationManager
