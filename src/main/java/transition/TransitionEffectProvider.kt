package transition

/** The shortened name the transitions list gives its first choice: no transition between two clips. */
typealias TransitionEffectProvider = transitions.NoTransitionProvider
