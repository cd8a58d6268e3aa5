package autocut

/**
 * Whether AI clipping is set up for the gallery: [isConfigured] is the app's "autoCutConfigured"
 * setting (a music provider is given). [kind] is the role the Koin module gives it (12, the gallery's).
 */
class AutoCutConfig(val isConfigured: Boolean, val kind: Int)
