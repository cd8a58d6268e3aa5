package analytics

/** An editor feature the screens report as used: the effect kinds of the editors' analytics events. */
typealias EditorFeature = analytics2.EffectType
